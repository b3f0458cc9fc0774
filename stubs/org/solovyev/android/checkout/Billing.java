/*
 * Stand-in for Checkout's Billing (org.solovyev.android:checkout, in-app billing through the Play
 * Store, which is not here): holds the configuration and the Play Store listeners. Nothing is
 * bought here: the inventory owns no purchase and a purchase flow ends without a purchase.
 */
package org.solovyev.android.checkout;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Billing {

    public interface Configuration {
        String getPublicKey();
    }

    public abstract static class DefaultConfiguration implements Configuration {
    }

    private final Configuration configuration;
    private final List<PlayStoreListener> playStoreListeners = new ArrayList<>();

    public Billing(Context context, Configuration configuration) {
        this.configuration = configuration;
    }

    public void addPlayStoreListener(PlayStoreListener listener) {
        playStoreListeners.add(listener);
    }
}
