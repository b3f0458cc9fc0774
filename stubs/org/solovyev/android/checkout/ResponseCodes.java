/*
 * Stand-in for Checkout's ResponseCodes (org.solovyev.android:checkout): the Play billing answers
 * the stand-in gives.
 */
package org.solovyev.android.checkout;

public final class ResponseCodes {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;

    private ResponseCodes() {
    }
}
