/*
 * Stand-in for the AppLovin MAX mediation SDK (an ad service, not rebuilt here): the called
 * members only. Ads load at once as a plain placeholder, a solid shape with the word "Ad", and
 * report loaded.
 */
package com.applovin.mediation.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;

/** The placeholder every stand-in ad shows. */
final class AdPlaceholder {

    static final MaxAd AD = new MaxAd() {
    };

    private AdPlaceholder() {
    }

    static TextView create(Context context) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0xE6, 0x7E, 0x22));
        return view;
    }
}
