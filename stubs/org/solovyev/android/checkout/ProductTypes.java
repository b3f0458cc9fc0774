/*
 * Stand-in for Checkout's ProductTypes (org.solovyev.android:checkout).
 */
package org.solovyev.android.checkout;

public final class ProductTypes {
    public static final String IN_APP = "inapp";
    public static final String SUBSCRIPTION = "subs";

    private ProductTypes() {
    }
}
