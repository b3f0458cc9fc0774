/*
 * Stand-in for Checkout's PlayStoreListener (org.solovyev.android:checkout): told when the Play
 * Store's purchases change, which never happens here.
 */
package org.solovyev.android.checkout;

public interface PlayStoreListener {
    void onPurchasesChanged();
}
