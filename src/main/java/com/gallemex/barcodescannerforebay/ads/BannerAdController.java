/*
 * Owns one AppLovin MAX banner view for an activity. The constructor builds the view with the
 * banner ad unit id from remote config and a fixed height, and starts it hidden. The listener then
 * shows or hides the view as loads succeed or fail. Callers load the banner, take the view to
 * place in a layout and destroy it when done, as the lifecycle observer does.
 */
package com.gallemex.barcodescannerforebay.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.gallemex.barcodescannerforebay.MainApplication;
import com.gallemex.barcodescannerforebay.R;

class BannerAdController extends BaseAdController {

    private final MaxAdView adView;
    private final Activity activity;
    /**
     * Only the load callbacks do any work; the other callbacks are empty.
     */
    private final MaxAdViewAdListener adListener = new MaxAdViewAdListener() {
        @Override
        public void onAdClicked(MaxAd maxAd) {
        }

        @Override
        public void onAdCollapsed(MaxAd maxAd) {
        }

        @Override
        public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        }

        @Override
        public void onAdDisplayed(MaxAd maxAd) {
        }

        @Override
        public void onAdExpanded(MaxAd maxAd) {
        }

        @Override
        public void onAdHidden(MaxAd maxAd) {
        }

        @Override
        public void onAdLoadFailed(String s, MaxError maxError) {
            Log.d(MainApplication.logTagFor(BannerAdController.class), "onBannerFailed. With error " + maxError.toString());
            // A failed load hides the view so that the container takes no space. No retry is made
            // here.
            adView.setVisibility(View.GONE);
        }

        @Override
        public void onAdLoaded(MaxAd maxAd) {
            Log.d(MainApplication.logTagFor(BannerAdController.class), "onBannerLoaded.");
            adView.setVisibility(View.VISIBLE);
        }
    };

    BannerAdController(Activity activity) {
        super(activity);
        this.activity = activity;
        // getAdUnitId resolves the banner id because this instance is a BannerAdController, and it
        // also stores the id in the base class for toString.
        adView = new MaxAdView(getAdUnitId(this), activity);
        // The dimension is converted to whole pixels, giving the height, while the width wraps the
        // content.
        int height = activity.getResources().getDimensionPixelSize(R.dimen.ad_default_height);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, height);
        adView.setLayoutParams(params);
        adView.setListener(adListener);
        // The view stays hidden until onAdLoaded fires, so an empty slot is not shown while the ad
        // loads.
        adView.setVisibility(View.GONE);
    }

    public void destroyAd() {
        adView.destroy();
    }

    public MaxAdView getAdView() {
        return adView;
    }

    public void loadBanner() {
        adView.loadAd();
        // The log shows the ad format's size, not the layout-params height set in the constructor.
        Log.d(MainApplication.logTagFor(getClass()), "AdSize: " + adView.getAdFormat().getSize().toString());
    }
}
