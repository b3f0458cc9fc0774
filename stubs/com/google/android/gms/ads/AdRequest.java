/*
 * Stand-in for Google Mobile Ads' AdRequest (com.google.android.gms:play-services-ads 19.x; an ad
 * service that is not reached here): a request for one ad.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
