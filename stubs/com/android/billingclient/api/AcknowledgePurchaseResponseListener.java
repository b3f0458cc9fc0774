/*
 * Stand-in for the Google Play Billing client (com.android.billingclient:billing 5.x; no Play
 * Store here): the called members only. It answers unpaid: no purchase is owned, and a purchase
 * flow ends with USER_CANCELED. Only test code sets it paid.
 */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
