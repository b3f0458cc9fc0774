/*
 * Runs a one-time in-app feedback prompt for the scanner activity, backed by the default shared
 * preferences. addOneToFeedbackCounter counts app starts, and checkFeedbackAvailability opens
 * showFeedbackDialog once that count reaches the threshold and no prompt has been shown yet. The
 * first dialog branches on the user's answer into either a rating dialog or a contact dialog, and
 * each choice sends an analytics event. The first answer also shows or hides the nav drawer's
 * feedback entry through feedbackMenuEntryVisiblity.
 */
package com.gallemex.barcodescannerforebay.Abilities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.gallemex.barcodescannerforebay.Activities.BarcodeScannerActivity;
import com.gallemex.barcodescannerforebay.Constants;
import com.gallemex.barcodescannerforebay.Helper.FirebaseEventHelper;
import com.gallemex.barcodescannerforebay.R;

/**
 * Handles the feedbackdialog of this app
 */
public class Feedback {

    private static final String TAG = Feedback.class.getSimpleName();

    /**
     * Default preferences that hold gaveFeedbackAlready, appStartfeedbackCounter and
     * feedbackPositveDescision.
     */
    private SharedPreferences SP;
    /**
     * Typed as BarcodeScannerActivity rather than a plain Context because the menu toggle needs
     * getNavigationView.
     */
    private BarcodeScannerActivity mContext;

    public Feedback(BarcodeScannerActivity m) {
        this.mContext = m;
        SP = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    /**
     * Asks whether the user likes the app. On yes, offers to rate it in the app store; on no, offers to contact the developer by e-mail.
     * Both answers set a boolean value.
     */
    public void showFeedbackDialog() {
        // The flag is set before any dialog appears, so checkFeedbackAvailability never reopens
        // the prompt, even if it is never answered or is never shown because the activity is
        // finishing.
        SP.edit().putBoolean("gaveFeedbackAlready", true).apply();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        alertDialogBuilder.setIcon(R.drawable.ic_question);
        alertDialogBuilder.setTitle(R.string.giveFeedbackDialogTitle);
        // The message is the localized question, then the launcher app name, then a question mark.
        alertDialogBuilder.setMessage(mContext.getString(R.string.giveFeebackDialogMessage) + " " + mContext.getString(R.string.launcher_app_name) + "?")
                .setPositiveButton(R.string.yes,
                        (dialog, id) -> {

                            // Storing true makes the drawer's feedback entry visible from now on.
                            feedbackMenuEntryVisiblity(true);

                            AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(mContext);
                            alertDialogBuilder2.setTitle(R.string.positiveFeedbackDialogMessageTitle);
                            alertDialogBuilder2.setIcon(R.drawable.ic_heart);
                            alertDialogBuilder2
                                    .setMessage(R.string.positiveFeedbackDialogMessage)
                                    .setPositiveButton(R.string.yes,
                                            (dialog2, id2) -> {

                                                // The event records the rating decision and, as
                                                // "experience", that the first answer was positive.
                                                FirebaseEventHelper.sendEvent(mContext, "feedback", "decisionToRate", "positive", "experience", "positive");

                                                Uri uri = Uri.parse("market://details?id=" + mContext.getPackageName());
                                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
// To count with Play market backstack, After pressing back button,
// to taken back to our application, we need to add following flags to intent.
                                                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                                try {
                                                    mContext.startActivity(goToMarket);
                                                } catch (ActivityNotFoundException e) {
                                                    mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                                                            Uri.parse("http://play.google.com/store/apps/details?id=" + mContext.getPackageName())));
                                                }
                                            }).setNegativeButton(R.string.no,
                                            (dialog22, id22) -> FirebaseEventHelper.sendEvent(mContext, "feedback", "decisionToRate", "negative", "experience", "positive"));

                            AlertDialog alertDialog2 = alertDialogBuilder2.create();
                            alertDialog2.show();
                            // Touches outside no longer dismiss the follow-up dialog, so it closes
                            // through its buttons instead.
                            alertDialog2.setCanceledOnTouchOutside(false);
                        })
                .setNegativeButton(R.string.no,
                        (dialog, id) -> {
                            // Storing false hides the drawer's feedback entry after a negative
                            // answer.
                            feedbackMenuEntryVisiblity(false);

                            AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(mContext);
                            alertDialogBuilder2.setIcon(R.drawable.ic_speaker);
                            alertDialogBuilder2.setTitle(R.string.negativeFeedbackDialogTitle);
                            alertDialogBuilder2
                                    .setMessage(R.string.negativeFeedbackDialogMessage)
                                    .setPositiveButton(R.string.yes,
                                            (dialog2, id2) -> {

                                                // The event records the contact decision and, as
                                                // "experience", that the first answer was negative.
                                                FirebaseEventHelper.sendEvent(mContext, "feedback", "decisionToContact", "positive", "experience", "negative");
                                                //Lets the user write an e-mail to the developer.
                                                Intent shareIntent = new Intent(Intent.ACTION_SENDTO,
                                                        Uri.fromParts("mailto", "support@mail.example", null));

                                                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Barcode Scanner for eBay");
                                                shareIntent.putExtra(Intent.EXTRA_TEXT, "I am not satisfied with the app and I will tell you why: ");
                                                try {
                                                    // The chooser lets the user pick among mail apps.
                                                    // With none installed, the catch logs and shows a
                                                    // short toast instead.
                                                    mContext.startActivity(Intent.createChooser(shareIntent, "Send email..."));
                                                    Log.v("MainActivity", "Sharing the order summary to email");
                                                } catch (android.content.ActivityNotFoundException ex) {
                                                    Log.d("MainActivity", "No email app installed!");
                                                    Toast.makeText(mContext, "Uh...No email app?", Toast.LENGTH_SHORT).show();
                                                }
                                            }).setNegativeButton(R.string.no,
                                            (dialog22, id22) -> FirebaseEventHelper.sendEvent(mContext, "feedback", "decisionToContact", "negative", "experience", "negative"));

                            AlertDialog alertDialog2 = alertDialogBuilder2.create();
                            alertDialog2.show();
                            alertDialog2.setCanceledOnTouchOutside(false);


                        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        // Showing a dialog over a finishing activity's window fails on Android, so the show is
        // skipped then. The feedback flag is already stored by this point.
        if (!mContext.isFinishing()) {
            alertDialog.show();
        }
        alertDialog.setCanceledOnTouchOutside(false);
    }


    /**
     * Adds 1 to the feedbackCounter that is for remembering how often the app has been started
     */
    public void addOneToFeedbackCounter() {
        // Read-modify-write on the stored count, starting from 0 when the key is absent. apply
        // writes to disk later, but it updates the in-memory value at once, so an immediate read
        // sees the new count.
        SP.edit().putInt("appStartfeedbackCounter", SP.getInt("appStartfeedbackCounter", 0) + 1).apply();
    }

    /**
     * Checks, if the right amount of appstarts have been reached and the user has not given his feedback yet and if so, showing the dialog
     */
    public void checkFeedbackAvailability() {
        Log.d(TAG, "\t\t\t*****checkFeedbackAvailability:\tFeedback box schon gezeigt?:\t\t" + SP.getBoolean("gaveFeedbackAlready", false));
        Log.d(TAG, "\t\t\t*****checkFeedbackAvailability:\tWie ort wurde gesucht?:\t\t" + SP.getInt("appStartfeedbackCounter", 0));
        // START_COUNTER is 7, so counts 0 through 6 skip the prompt and a count of 7 or more shows
        // it. After that, gaveFeedbackAlready blocks every later call.
        if (SP.getInt("appStartfeedbackCounter", 0) >= Constants.START_COUNTER && !SP.getBoolean("gaveFeedbackAlready", false)) {
            Log.d(TAG, "\t\t\t*****Zeige jetzt den Feedback Dialog");
            showFeedbackDialog();
        }
    }


    /**
     * Activates or deactivates the "give feedback" Buttons in the nav drawer
     *
     * @param onOff true: Enabled. false: Disabled.
     */
    private void feedbackMenuEntryVisiblity(boolean onOff) {
        // The value is written before the next line reads it back, so the item's visibility always
        // equals onOff, and the choice also persists across starts.
        SP.edit().putBoolean("feedbackPositveDescision", onOff).apply();
        mContext.getNavigationView().getMenu().findItem(R.id.nav_giveFeedback).setVisible(SP.getBoolean("feedbackPositveDescision", false));
    }
}
