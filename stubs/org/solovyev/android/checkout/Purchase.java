/*
 * Stand-in for Checkout's Purchase (org.solovyev.android:checkout): a bought product.
 */
package org.solovyev.android.checkout;

public final class Purchase {
    public final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }
}
