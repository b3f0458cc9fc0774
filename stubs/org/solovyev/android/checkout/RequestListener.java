/*
 * Stand-in for Checkout's RequestListener (org.solovyev.android:checkout).
 */
package org.solovyev.android.checkout;

public interface RequestListener<R> {
    void onSuccess(R result);

    void onError(int response, Exception e);
}
