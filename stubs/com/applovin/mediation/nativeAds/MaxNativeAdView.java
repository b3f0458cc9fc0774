/*
 * Stand-in for the AppLovin MAX mediation SDK (an ad service, not rebuilt here): the called
 * members only. A native ad loads at once into the binder's layout as a plain placeholder, an
 * orange box with the headline "Ad", and reports loaded.
 */
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MaxNativeAdView extends FrameLayout {

    private final MaxNativeAdViewBinder binder;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        this.binder = binder;
        LayoutInflater.from(context).inflate(binder.layoutResourceId, this, true);
    }

    /** Fills the binder's views with the placeholder ad. */
    void showPlaceholder() {
        setBackgroundColor(Color.rgb(0xE6, 0x7E, 0x22));
        setText(binder.titleTextViewId, "Ad");
        setText(binder.bodyTextViewId, "");
        View callToAction = findViewById(binder.callToActionButtonId);
        if (callToAction != null) {
            callToAction.setVisibility(GONE);
        }
    }

    private void setText(int id, String text) {
        View view = findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }
}
