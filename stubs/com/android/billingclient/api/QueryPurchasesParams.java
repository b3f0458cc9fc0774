/*
 * Stand-in for the Google Play Billing client (com.android.billingclient:billing 5.x; no Play
 * Store here): the called members only. It answers unpaid: no purchase is owned, and a purchase
 * flow ends with USER_CANCELED. Only test code sets it paid.
 */
package com.android.billingclient.api;

public final class QueryPurchasesParams {

    private final String productType;

    private QueryPurchasesParams(String productType) {
        this.productType = productType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    String getProductType() {
        return productType;
    }

    public static final class Builder {
        private String productType;

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public QueryPurchasesParams build() {
            return new QueryPurchasesParams(productType);
        }
    }
}
