/*
 * Stand-in for Checkout's ActivityCheckout (org.solovyev.android:checkout): answers on the main
 * thread, as the library does. The inventory owns no purchase; a purchase flow ends without a
 * purchase (the user cancelled), as it does where the Play Store cannot sell.
 */
package org.solovyev.android.checkout;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class ActivityCheckout extends Checkout {

    private final Handler handler = new Handler(Looper.getMainLooper());

    ActivityCheckout(Activity activity, Billing billing) {
        super(billing);
    }

    public void loadInventory(Inventory.Request request, Inventory.Callback callback) {
        handler.post(() -> callback.onLoaded(new Inventory.Products()));
    }

    public void startPurchaseFlow(String product, String sku, String payload, RequestListener<Purchase> listener) {
        handler.post(() -> listener.onError(ResponseCodes.USER_CANCELED,
                new Exception("Purchase of " + sku + " cancelled")));
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
