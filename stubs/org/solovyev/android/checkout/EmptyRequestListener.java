/*
 * Stand-in for Checkout's EmptyRequestListener (org.solovyev.android:checkout): a listener that
 * does nothing unless overridden.
 */
package org.solovyev.android.checkout;

public abstract class EmptyRequestListener<R> implements RequestListener<R> {
    @Override
    public void onSuccess(R result) {
    }

    @Override
    public void onError(int response, Exception e) {
    }
}
