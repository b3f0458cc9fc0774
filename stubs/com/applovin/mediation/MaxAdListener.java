/*
 * Stand-in for the AppLovin MAX mediation SDK (an ad service, not rebuilt here): the called
 * members only. Ads load at once as a plain placeholder, a solid shape with the word "Ad", and
 * report loaded.
 */
package com.applovin.mediation;

public interface MaxAdListener {
    void onAdLoaded(MaxAd ad);

    void onAdDisplayed(MaxAd ad);

    void onAdHidden(MaxAd ad);

    void onAdClicked(MaxAd ad);

    void onAdLoadFailed(String adUnitId, MaxError error);

    void onAdDisplayFailed(MaxAd ad, MaxError error);
}
