/*
 * Stand-in for Google App Invites (com.google.android.gms:play-services-appinvite; the service is
 * discontinued): builds the invite intent, which no activity handles, so starting it throws
 * ActivityNotFoundException and the caller's own fallback runs. No invitation is ever sent.
 */
package com.google.android.gms.appinvite;

import android.content.Intent;
import android.net.Uri;

public final class AppInviteInvitation {

    public static final String ACTION_APP_INVITE = "com.google.android.gms.appinvite.ACTION_APP_INVITE";

    private AppInviteInvitation() {
    }

    public static String[] getInvitationIds(int resultCode, Intent data) {
        return new String[0];
    }

    public static final class IntentBuilder {
        private final Intent intent = new Intent(ACTION_APP_INVITE).setPackage("com.google.android.gms");

        public IntentBuilder(CharSequence title) {
            intent.putExtra("com.google.android.gms.appinvite.TITLE", title);
        }

        public IntentBuilder setDeepLink(Uri deepLink) {
            intent.putExtra("com.google.android.gms.appinvite.DEEP_LINK", deepLink);
            return this;
        }

        public IntentBuilder setMessage(CharSequence message) {
            intent.putExtra("com.google.android.gms.appinvite.MESSAGE", message);
            return this;
        }

        public IntentBuilder setEmailSubject(String subject) {
            intent.putExtra("com.google.android.gms.appinvite.EMAIL_SUBJECT", subject);
            return this;
        }

        public IntentBuilder setEmailHtmlContent(String htmlContent) {
            intent.putExtra("com.google.android.gms.appinvite.EMAIL_CONTENT", htmlContent);
            return this;
        }

        public Intent build() {
            return intent;
        }
    }
}
