/*
 * Stand-in for Fabric Crashlytics' CrashlyticsCore (com.crashlytics.android.core, a discontinued
 * SDK that is not served): its builder switches crash collection of the Firebase Crashlytics
 * stand-in.
 */
package com.crashlytics.android.core;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.fabric.sdk.android.Kit;

public class CrashlyticsCore extends Kit {

    public static class Builder {
        private boolean disabled;

        public Builder disabled(boolean isDisabled) {
            disabled = isDisabled;
            return this;
        }

        public CrashlyticsCore build() {
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(!disabled);
            return new CrashlyticsCore();
        }
    }
}
