package com.gallemex.barcodescannerforebay.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.support.PreferencesManager;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdControllerTest {

    @Test
    public void theInterstitialLoadsShowsOverTheScreenAndRecordsWhenItWasShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PreferencesManager prefs = PreferencesManager.getInstance(activity);
        InterstitialAdController controller = new InterstitialAdController(activity, prefs);

        controller.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, controller.getLoadedState().getValue().getContentIfNotHandled());

        long before = System.currentTimeMillis();
        controller.getInterstitialAd().showAd();
        ViewGroup content = activity.findViewById(android.R.id.content);
        TextView ad = (TextView) content.getChildAt(content.getChildCount() - 1);
        assertEquals("Ad", ad.getText().toString());
        assertTrue(prefs.getLong("interstitial_last_time_shown_in_millis", 0L) >= before);

        ad.performClick();
        assertEquals(0, content.getChildCount());
        controller.destroyAd();
    }
}
