/*
 * Opens a share chooser for a scanned keyword. An email-style intent carries the HTML-parsed text
 * and a subject naming the scanned data. Installed text-sharing apps whose package names match a
 * few social or messaging keywords are added as extra labelled entries with a plain-text message.
 * After the chooser starts, a "share" event is sent through FirebaseEventHelper.
 */
package com.gallemex.barcodescannerforebay.Abilities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.Html;

import com.gallemex.barcodescannerforebay.Activities.BarcodeScannerActivity;
import com.gallemex.barcodescannerforebay.Helper.FirebaseEventHelper;
import com.gallemex.barcodescannerforebay.R;

import java.util.ArrayList;
import java.util.List;

public class Share {

    private BarcodeScannerActivity barcodeScannerActivity;

    public Share(BarcodeScannerActivity barcodeScannerActivity){
        this.barcodeScannerActivity = barcodeScannerActivity;
    }

    /**
     * s is the message body, and scannedData only appears in the email subject; for scannedData
     * "lg tv" the subject is the share_email_subject string followed by " (Barcode / Keyword: lg
     * tv)".
     */
    public void onShareClick(String s, final String scannedData) {
        final PackageManager pm = barcodeScannerActivity.getPackageManager();
        Intent mainIntent = new Intent();
        mainIntent.setAction("android.intent.action.SEND");
        mainIntent.putExtra("android.intent.extra.TEXT", Html.fromHtml(s));
        mainIntent.putExtra("android.intent.extra.SUBJECT", barcodeScannerActivity.getString(R.string.share_email_subject) + " (Barcode / Keyword: " + scannedData + ")");
        mainIntent.setType("message/rfc822");

        // for getting the list of apps directly - pre chooser functionality
        final Intent textShareIntent = new Intent(Intent.ACTION_SEND);
        textShareIntent.setType("text/plain");

        final Intent chooserIntent = Intent.createChooser(mainIntent, barcodeScannerActivity.getString(R.string.shareIntent));
        // The extra entries come from activities that accept a plain-text send, not from the
        // "message/rfc822" type of the main intent.
        List<ResolveInfo> textShareApps = pm.queryIntentActivities(textShareIntent, 0);

        List<LabeledIntent> intentList = new ArrayList<>();
        for (int i = 0; i < textShareApps.size(); i++) {

            ResolveInfo resInfo = textShareApps.get(i);
            String appName = resInfo.activityInfo.packageName;
            // Packages whose name contains "android.email" are not added as entries but pinned as
            // the main intent's target; if several match, the last one in query order wins.
            if (appName.contains("android.email")) {
                mainIntent.setPackage(appName);
            } else if (appName.contains("twitter")
                    || appName.contains("facebook")
                    || appName.contains("messaging")
                    || appName.contains("whatsapp")) {

                Intent mainSharingIntent = new Intent();
                mainSharingIntent.setComponent(new ComponentName(appName, resInfo.activityInfo.name));
                mainSharingIntent.setAction("android.intent.action.SEND");
                mainSharingIntent.setType("text/plain");

                String fullSocialShareText = "";
                fullSocialShareText += barcodeScannerActivity.getString(R.string.share_email_subject);
                // All four matched apps get the subject string, a newline and s as given, without
                // the HTML parsing applied to the email text.
                String socialShareText = fullSocialShareText + "\n" + s ;

                if (appName.contains("twitter")) {
                    mainSharingIntent.putExtra("android.intent.extra.TEXT", socialShareText);

                } else if (appName.contains("facebook")) {
                    mainSharingIntent.putExtra("android.intent.extra.TEXT", socialShareText);

                } else if (appName.contains("messaging")) {
                    mainSharingIntent.putExtra("android.intent.extra.TEXT", socialShareText);
                } else if (appName.contains("whatsapp")) {
                    mainSharingIntent.putExtra("android.intent.extra.TEXT", socialShareText);
                    mainSharingIntent.setType("text/plain");
                }

                // The label and icon come from the resolved activity, so each entry looks like the
                // app itself in the chooser.
                intentList.add(new LabeledIntent(mainSharingIntent, appName, resInfo.loadLabel(pm), resInfo.icon));

            }
        }

        // convert intentList to array
        LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);



        barcodeScannerActivity.startActivity(chooserIntent);

        FirebaseEventHelper.sendEvent(barcodeScannerActivity, "share");
    }
}
