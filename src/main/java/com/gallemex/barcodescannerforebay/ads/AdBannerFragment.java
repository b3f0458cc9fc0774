/*
 * Fragment that hosts one banner ad. It inflates a layout that holds an ad container, creates a
 * banner controller and starts loading it. It then hands both to a lifecycle observer, which
 * attaches the ad view while the fragment is resumed and destroys the ad together with the view.
 */
package com.gallemex.barcodescannerforebay.ads;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.gallemex.barcodescannerforebay.R;

public class AdBannerFragment extends Fragment {

    private FrameLayout adContainer;
    private BannerAdController bannerAd;

    public static AdBannerFragment newInstance() {
        return new AdBannerFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ad_fragment, container, false);
        adContainer = root.findViewById(R.id.iap_ad_container);
        // A new controller is created on each onCreateView, so a recreated view gets a fresh
        // banner.
        bannerAd = new BannerAdController(requireActivity());
        bannerAd.loadBanner();

        // The observer is bound to the view lifecycle, not the fragment's, so the ad is destroyed
        // when the view is destroyed and added back on each resume.
        getViewLifecycleOwner().getLifecycle().addObserver(new AppLovinViewLifecycleObserver(bannerAd, adContainer));

        return root;
    }
}
