/*
 * Starts an app invitation from the scanner activity through the AppInviteInvitation intent. When
 * no activity can take that intent, it falls back to sharing the store link as plain text. Both
 * paths start for a result under the activity's REQUEST_INVITE code, so the activity's result
 * handling receives either one.
 */
package com.gallemex.barcodescannerforebay.Abilities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.appinvite.AppInviteInvitation;
import com.gallemex.barcodescannerforebay.Activities.BarcodeScannerActivity;
import com.gallemex.barcodescannerforebay.R;

public class Invite {
    BarcodeScannerActivity mContext;

    public Invite(BarcodeScannerActivity mContext) {
        this.mContext = mContext;
    }

    /**
     * The official way to invite
     */
    public void showInviteDialog() {
        try {
            Intent intent = new AppInviteInvitation
                    .IntentBuilder(mContext.getString(R.string.invitation_title))
                    .setDeepLink(Uri.parse(mContext.getString(R.string.invitation_deep_link)))
                    .setMessage(mContext.getString(R.string.invitation_message))
                    .setEmailSubject(mContext.getString(R.string.invitation_emailsubject))
                    .setEmailHtmlContent(mContext.getString(R.string.invitation_email_html_content))
                    .build();
            // If no handler is installed, startActivityForResult throws ActivityNotFoundException,
            // which sends control to the fallback below.
            mContext.startActivityForResult(intent, mContext.REQUEST_INVITE);
        } catch (ActivityNotFoundException e) {
            //Fallback: share a plain text link.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            String invitationMessage = "";


            invitationMessage += mContext.getString(R.string.invitation_message);

            // The shared text is the invitation message, a newline, then the store page URL built
            // from the package name.
            sendIntent.putExtra(Intent.EXTRA_TEXT, invitationMessage + "\n" + Uri.parse("http://play.google.com/store/apps/details?id=" + mContext.getPackageName()));
            sendIntent.setType("text/plain");
            mContext.startActivityForResult(sendIntent, mContext.REQUEST_INVITE);
        }
    }
}
