/*
 * Base for activities that own a data binding and a view model, linking the ad-free purchase state
 * to the drawer menu and the banner-ad fragment. Subclasses must assign viewModel before onResume,
 * onDestroy or any purchase or ad method runs, because each of these uses it; binding stays null
 * until bindLayout. updatePurchaseState decides for each state whether the purchase menu item
 * shows. It also decides whether the ad fragment follows the view model's ad-free LiveData or is
 * removed at once. Each resume registers the billing processor as a lifecycle observer, and
 * destroy disposes the view model.
 */
package com.gallemex.barcodescannerforebay.base;

import android.util.Log;
import android.view.MenuItem;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.Observer;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.google.android.material.navigation.NavigationView;
import com.google.common.collect.ImmutableList;
import com.gallemex.barcodescannerforebay.MainApplication;
import com.gallemex.barcodescannerforebay.R;
import com.gallemex.barcodescannerforebay.ads.AdBannerFragment;
import com.gallemex.barcodescannerforebay.billing.MyBillingProcessor;

import app.support.FragmentUtils;
import viewmodel.BaseViewModel;

public abstract class BaseActivity<B extends ViewDataBinding, T extends BaseViewModel>
        extends AppCompatActivity {

    protected B binding = null;
    protected T viewModel = null;

    public BaseActivity(){
        Log.d(MainApplication.logTagFor(this.getClass()), "Constructor");
    }

    /**
     * The emitted value is ignored and every emission re-adds the ad fragment, so this observer is
     * attached only in states where ads should show.
     */
    private final Observer<Boolean> adFreeObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean adsDisabled) {
            toggleAdFragment(true);
        }
    };

    /**
     * true observes with this activity as the lifecycle owner, so LiveData drops the observer by
     * itself on destroy; false detaches it and removes the ad fragment at once.
     */
    private void observeAdFree(boolean observeForChange) {
        if (observeForChange) {
            viewModel.getAdState().isAdFree().observe(this, adFreeObserver);
        } else {
            // Removes only the observer added above; others on that LiveData (bindings) stay.
            viewModel.getAdState().isAdFree().removeObserver(adFreeObserver);
            toggleAdFragment(false);
        }
    }

    protected void bindLayout(@LayoutRes int layoutResId) {
        binding = DataBindingUtil.setContentView(this, layoutResId);
    }

    /**
     * With no product details yet nothing happens and no message is shown. skuToPurchase must be
     * non-null, and each matching entry launches a flow.
     */
    protected void launchPurchaseFlow(final String skuToPurchase) {
        // Readiness is checked first, so a client that is not ready reports an error even when
        // product details are cached.
        if (viewModel.getBillingProcessor().getBillingClient().isReady()) {

            if (viewModel.getBillingProcessor().getProductDetails() != null) {
                for (final ProductDetails itemDetails : viewModel.getBillingProcessor().getProductDetails()) {
                    Log.d(MainApplication.logTagFor(getClass()), "SKUs " + itemDetails.getProductId());

                    if (skuToPurchase.equals(itemDetails.getProductId())) {
                        // Launch the purchase flow for the matching SKU.
                        final BillingFlowParams purchaseFlowParams =
                                BillingFlowParams.newBuilder()
                                        .setProductDetailsParamsList(ImmutableList.of(
                                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                                        .setProductDetails(itemDetails)
                                                        .build()))
                                        .build();

                        // The returned code is not used; the purchase result comes later through
                        // the billing client's purchases-updated listener, not from this call.
                        viewModel.getBillingProcessor().getBillingClient().launchBillingFlow(this, purchaseFlowParams).getResponseCode();
                    }
                }
            }
        } else {
            viewModel.showMessage("Error. Billing client not ready.");
        }
    }

    /**
     * A null navigationView is ignored, but a non-null one must contain item_adfree.
     */
    protected void setAdFreeMenuItemVisible(@Nullable final NavigationView navigationView, final boolean visibleState) {
        if (navigationView != null) {
            final MenuItem adFreeMenuItem = navigationView.getMenu().findItem(R.id.item_adfree);
            adFreeMenuItem.setVisible(visibleState);
        }
    }

    public void toggleAdFragment(final boolean adsEnabled) {
        // The fragment is looked up by its container id, and adding is skipped when one is already
        // there, so repeated LiveData emissions never stack banners.
        final AdBannerFragment adFragment = (AdBannerFragment) getSupportFragmentManager().findFragmentById(R.id.adFragment);

        if (adsEnabled) {
            if (adFragment == null) {
                Log.w("MoPub", "AdFragment is null");
                final AdBannerFragment fragment = AdBannerFragment.newInstance();
                FragmentUtils.addFragment(getSupportFragmentManager(), fragment, R.id.adFragment);
            }
        } else {
            if (adFragment != null) {
                // commit() only schedules the removal, and it throws if the activity has already
                // saved its state, so this must run while the activity is active.
                getSupportFragmentManager().beginTransaction().remove(adFragment).commit();
            }
        }
    }

    public void updatePurchaseState(@NonNull final MyBillingProcessor.AdFreeState adFreeState, @Nullable final NavigationView navigationView) {
        Log.d(MainApplication.logTagFor(getClass()), "#setupPurchaseRelatedVisibleElementsAndMoPubAds for state : " + adFreeState);

        // For example, PURCHASED and AVAILABLE_AND_PURCHASED hide the item and drop the ads,
        // AVAILABLE_NOT_PURCHASED shows the item and ads, and NOT_CONNECTED hides the item but
        // keeps ads. Any other state changes nothing.
        if (adFreeState == MyBillingProcessor.AdFreeState.PURCHASED ||
                adFreeState == MyBillingProcessor.AdFreeState.AVAILABLE_AND_PURCHASED) {

            setAdFreeMenuItemVisible(navigationView, false);
            observeAdFree(false);
        } else if (adFreeState == MyBillingProcessor.AdFreeState.AVAILABLE_NOT_PURCHASED) {
            setAdFreeMenuItemVisible(navigationView, true);
            observeAdFree(true);
        } else if (adFreeState == MyBillingProcessor.AdFreeState.NOT_CONNECTED) {
            setAdFreeMenuItemVisible(navigationView, false);
            observeAdFree(true);
        }
    }

    /**
     * true (ad-free purchased) hides the purchase item and removes the ads; false shows both.
     */
    public void updateAdFreeMenu(final Boolean isAdFreePurchased, @Nullable final NavigationView navigationView) {
        // Boolean.TRUE.equals treats null as false, so an unknown purchase state shows both the
        // item and the ads.
        updatePurchaseState(Boolean.TRUE.equals(isAdFreePurchased)
                ? MyBillingProcessor.AdFreeState.PURCHASED
                : MyBillingProcessor.AdFreeState.AVAILABLE_NOT_PURCHASED, navigationView);
    }

    /**
     * The statistics drawer's form of updateAdFreeMenu: with the ad-free purchase owned its
     * purchase item (nav_ads) hides, otherwise it shows. A null navigationView is ignored.
     */
    protected void applyDrawerState(final Boolean isAdFreePurchased, @Nullable final NavigationView navigationView) {
        if (navigationView != null) {
            // Unlike updateAdFreeMenu, this leaves the ad fragment alone, and the menu must
            // contain nav_ads or setVisible is called on null.
            navigationView.getMenu().findItem(R.id.nav_ads).setVisible(!Boolean.TRUE.equals(isAdFreePurchased));
        }
    }

    @Override
    protected void onDestroy() {
        // dispose runs before super.onDestroy; a subclass that never assigned viewModel fails
        // here.
        viewModel.dispose();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This runs on every resume, but Lifecycle.addObserver ignores an observer that is already
        // registered, so the processor is added only once.
        getLifecycle().addObserver(viewModel.getBillingProcessor());
    }
}
