/*
 * Ties an ad view to a lifecycle owner once this observer is registered: resume attaches the ad's
 * view to the container, pause detaches it again, and destroy tears the ad down. The container
 * must be non-null, because pause and resume call it directly.
 */
package com.gallemex.barcodescannerforebay.ads;

import android.util.Log;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.gallemex.barcodescannerforebay.MainApplication;

import checks.NullChecks;

public class MoPubViewLifecycleObserver implements LifecycleObserver {
    private final AdView moPubView;
    private final FrameLayout container;

    MoPubViewLifecycleObserver(AdView moPubView, FrameLayout container) {
        NullChecks.checkNotNullParameter(moPubView, "moPubView");

        this.moPubView = moPubView;
        this.container = container;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void onDestroy() {
        Log.d(MainApplication.tagFor(MoPubViewLifecycleObserver.class), "onDestroy.");
        // The view is not removed here, because the lifecycle always delivers ON_PAUSE before
        // ON_DESTROY and that has already detached it.
        moPubView.destroy();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public final void onPause() {
        Log.d(MainApplication.tagFor(MoPubViewLifecycleObserver.class), "onPause.");
        container.removeView(moPubView.getView());
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public final void onResume() {
        Log.d(MainApplication.tagFor(MoPubViewLifecycleObserver.class), "onResume.");
        // A view can have only one parent, so each add here must be matched by the removal in
        // onPause before the next resume.
        container.addView(moPubView.getView());
    }
}
