/*
 * Tracks whether the ad-free in-app product is owned, using one Google Play Billing client for the
 * whole process. Construction opens the billing connection. Once setup succeeds, the product
 * details and the owned INAPP purchases are queried, and each lifecycle resume queries the
 * purchases again. Purchase queries and completed purchase flows both feed handlePurchases, which
 * posts the ad-free flag that observers read through getAdFreeState and acknowledges newly bought
 * entries. The instance is itself the listener for every billing callback, so all results arrive
 * at its own methods.
 */
package com.gallemex.barcodescannerforebay.billing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.gallemex.barcodescannerforebay.MainApplication;

import java.util.ArrayList;
import java.util.List;

import livedata.LiveValue;
import livedata.ObservableValue;
import app.support.AnalyticsLogger;

import com.google.common.collect.ImmutableList;

public class MyBillingProcessor implements DefaultLifecycleObserver, PurchasesResponseListener,
        PurchasesUpdatedListener, ProductDetailsResponseListener, AcknowledgePurchaseResponseListener {

    @SuppressLint("StaticFieldLeak")
    private static MyBillingProcessor instance;

    private final BillingClient billingClient;
    private final Context context;
    /**
     * Replaced as a whole on a successful product details response, and empty until then.
     */
    private List<ProductDetails> productDetails = new ArrayList<>();
    /**
     * Reads true until the first purchase result is handled.
     */
    private final ObservableValue<Boolean> adFreeState = new ObservableValue<>(true);

    private MyBillingProcessor(Context context) {
        this.context = context;
        billingClient = BillingClient.newBuilder(context)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        // Field initializers, including productQueryParams, have already run at this point, so the
        // setup callback can build its product query.
        startBillingConnection();
    }

    public static MyBillingProcessor getInstance(Context context) {
        // Later calls ignore their context argument and return the first instance.
        if (instance == null) {
            instance = new MyBillingProcessor(context);
        }
        return instance;
    }

    // Result of querying the owned purchases.
    @Override
    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
        AnalyticsLogger.logBillingClient(context, "onQueryPurchasesResponse", billingResult);
        // The response code is logged but not checked, so the list is handled whatever the result.
        handlePurchases(list);
    }

    // Result of querying the available products.
    @Override
    public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> productDetailsList) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // On any other response code the previously loaded details are kept.
            productDetails = productDetailsList;
        }
    }

    // Purchases changed, e.g. after a purchase flow.
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> list) {
        AnalyticsLogger.logBillingClient(context, "onPurchasesUpdated", billingResult);

        // An OK result with a null list falls through to the error toast below.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            handlePurchases(list);

        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // The user cancelled the purchase flow; nothing to report.
        } else {
            // Reached for every code other than OK and USER_CANCELED, and for OK with no list.
            Toast.makeText(context.getApplicationContext(), "Error " + billingResult.getDebugMessage(), Toast.LENGTH_LONG).show();
        }
    }

    // Result of acknowledging a purchase.
    @Override
    public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
        AnalyticsLogger.logBillingClient(context, "onAcknowledgePurchaseResponse", billingResult);
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Only success is shown to the user; a failed acknowledgement is only logged.
            Toast.makeText(context.getApplicationContext(), "Purchase successful.", Toast.LENGTH_LONG).show();
        }
    }

    public void queryAvailableProducts() {
        Log.d(MainApplication.logTagFor(getClass()), "#getAvailableProducts.");
        // Without a ready client nothing is queried, and getProductDetails keeps returning its
        // last list.
        if (billingClient.isReady()) {
            QueryProductDetailsParams queryParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(productQueryParams)
                            .build();
            // The response comes back in onProductDetailsResponse.
            billingClient.queryProductDetailsAsync(queryParams, this);
        }
    }

    public LiveValue<Boolean> getAdFreeState() {
        return adFreeState;
    }

    @NonNull
    public List<ProductDetails> getProductDetails() {
        return productDetails;
    }

    public BillingClient getBillingClient() {
        return billingClient;
    }

    /**
     * Each PURCHASED entry overwrites the flag, so the last one wins: for adfree_001 PURCHASED
     * followed by another PURCHASED product, the flag ends false. Entries in any other state, such
     * as pending, leave the flag unchanged, and an empty list posts false.
     */
    void handlePurchases(List<Purchase> purchases) {
        Log.d(MainApplication.logTagFor(getClass()), "#handlePurchase. List of purchases empty? " + purchases.isEmpty());
        if (purchases.isEmpty()) {
            adFreeState.postValue(false);
        } else {
            for (Purchase purchase : purchases) {
                // Reads the first product id, so each purchase must list at least one product.
                Log.d(MainApplication.logTagFor(getClass()), "#handlePurchase. Handling purchases: " + purchase.getProducts().get(0) + " with purchases state: " + purchase.getPurchaseState());
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    if (purchase.getProducts().contains("adfree_001")) {
                        adFreeState.postValue(true);
                    } else {
                        adFreeState.postValue(false);
                    }
                    // Play Billing refunds purchases that are never acknowledged, so every
                    // unacknowledged PURCHASED entry is acknowledged. The result arrives in
                    // onAcknowledgePurchaseResponse().
                    if (!purchase.isAcknowledged()) {
                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                                AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams, this);
                    }
                }
            }
        }
    }

    /**
     * Success triggers both the product query and the purchase query. A failed setup leaves the
     * client not ready, which queryAvailableProducts checks.
     */
    public void startBillingConnection() {
        billingClient.startConnection(new BillingClientStateListener() {
            // Billing setup finished.
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                Log.d(MainApplication.logTagFor(getClass()), "#onBillingSetupFinished. " + billingResult.getResponseCode());
                AnalyticsLogger.logBillingClient(context, "onBillingSetupFinished", billingResult);
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryAvailableProducts();
                    // Only in-app products are queried, and the results go to
                    // onQueryPurchasesResponse.
                    billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), MyBillingProcessor.this);
                }
            }

            // Billing service disconnected.
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        // Runs only if this object has been added to a lifecycle as an observer. Unlike
        // queryAvailableProducts, this call does not check isReady first.
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build(), this);
    }

    /**
     * The single product whose details are queried; its id matches the one handlePurchases looks
     * for.
     */
    ImmutableList<QueryProductDetailsParams.Product> productQueryParams =
            ImmutableList.of(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId("adfree_001")
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build());

    public enum AdFreeState {
        PURCHASED,
        AVAILABLE_AND_PURCHASED,
        AVAILABLE_NOT_PURCHASED,
        NOT_CONNECTED
    }

    public enum BillingError {
        CLIENT_NOT_READY,
        PRODUCT_NOT_FOUND,
        HAS_NO_OFFER_DETAILS
    }
}
