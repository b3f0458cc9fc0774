/*
 * Stand-in for Checkout's Checkout (org.solovyev.android:checkout): the entry point that ties an
 * activity to the app's Billing.
 */
package org.solovyev.android.checkout;

import android.app.Activity;

public class Checkout {

    final Billing billing;

    Checkout(Billing billing) {
        this.billing = billing;
    }

    public static ActivityCheckout forActivity(Activity activity, Billing billing) {
        return new ActivityCheckout(activity, billing);
    }

    public void start() {
    }

    public void stop() {
    }
}
