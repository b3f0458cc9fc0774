/*
 * Stand-in for the AppLovin MAX mediation SDK (an ad service, not rebuilt here): the called
 * members only. Ads load at once as a plain placeholder, a solid shape with the word "Ad", and
 * report loaded.
 */
package com.applovin.mediation;

public interface MaxAd {

    default String getNetworkName() {
        return "stand-in";
    }

    default double getRevenue() {
        return 0;
    }

    default String getDspId() {
        return null;
    }
}
