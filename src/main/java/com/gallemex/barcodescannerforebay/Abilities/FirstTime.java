package com.gallemex.barcodescannerforebay.Abilities;

import android.content.Intent;
import android.util.Log;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gallemex.barcodescannerforebay.Activities.BarcodeScannerActivity;
import com.gallemex.barcodescannerforebay.R;
import com.gallemex.barcodescannerforebay.settings.SettingsActivity;

import java.util.Arrays;

public class FirstTime {

    private final String TAG = FirstTime.class.getSimpleName();
    private BarcodeScannerActivity barcodeScannerActivity;

    public FirstTime(BarcodeScannerActivity barcodeScannerActivity) {
        this.barcodeScannerActivity = barcodeScannerActivity;
    }


    /**
     * Does nothing once countryCodeSettingsDone is true. The country step runs when the first note
     * dialog is dismissed.
     */
    public void showDialog() {
        Log.d(TAG, "\t\t\t*****CountryCodeSettingsDone?\t\t" + barcodeScannerActivity.getSP().getBoolean("countryCodeSettingsDone", false));

        if (!barcodeScannerActivity.getSP().getBoolean("countryCodeSettingsDone", false)) {
            new MaterialDialog.Builder(barcodeScannerActivity)
                    .iconRes(R.drawable.ic_idea)
                    .title(R.string.pleaseNote)
                    .content(R.string.pleaseNoteContent)
                    .cancelable(false)
                    .positiveText(android.R.string.ok)
                    .dismissListener(dialog -> {
                        //Check, if there is a local translation and domain for the users phone country
                        //Country codes are compared in lowercase
                        String isoCountryCode = barcodeScannerActivity.getResources().getConfiguration().locale.getCountry().toLowerCase();
                        // The device locale's country is lowercased before the lookup, e.g. "DE"
                        // becomes "de". A locale without a country yields "" and takes the manual
                        // branch.
                        if (Arrays.asList(LinkBuilder.nativelySupportedCountries).contains(isoCountryCode)) {
                            Log.d(TAG, "\t\t\t*****Unterstütes Land gefunden! Automatisch gesetzt auf: " + isoCountryCode);
                            // Both keys are written only here, so an automatic match also counts
                            // as the user having set a country.
                            barcodeScannerActivity.getSP().edit().putBoolean("countryCodeSettingsDone", true).apply();
                            barcodeScannerActivity.getSP().edit().putString("pref_countryList", isoCountryCode.toUpperCase()).apply();
                            String content1 = barcodeScannerActivity.getResources().getString(R.string.firstTimeAutomaticCountryFoundContentPre);
                            String content2 = barcodeScannerActivity.getResources().getString(R.string.firstTimeAutomaticCountryFoundContentPost);
                            new MaterialDialog.Builder(barcodeScannerActivity)
                                    .title(R.string.firstTimeAutomaticCountryFoundTitle)
                                    .content(content1 + " eBay" + CountrycodeToDomain.getTLD(isoCountryCode) + "\n" + content2)
                                    .positiveText(android.R.string.ok)
                                    .negativeText(R.string.action_settings)
                                    .cancelListener(dialog1 -> {
                                        // The settings screen is reached from the cancel listener;
                                        // OK just closes the dialog.
                                        Intent settingsIntent = new Intent(barcodeScannerActivity, SettingsActivity.class);
                                        barcodeScannerActivity.startActivity(settingsIntent);
                                    })
                                    .cancelable(false)
                                    .show();
                        } else {
                            // countryCodeSettingsDone stays false on this path, so the whole
                            // sequence runs again on the next showDialog call until the flag is
                            // set.
                            Log.d(TAG, "\t\t\t*****Unterstütes Land nicht gefunden, bitte manuell auswählen.");
                            new MaterialDialog.Builder(barcodeScannerActivity)
                                    .title(R.string.firstTimeTitle)
                                    .content(R.string.firstTimeDialog)
                                    .positiveText(android.R.string.ok)
                                    .dismissListener(dialog1 -> {
                                        // Opens settings whenever this dialog is dismissed, so the
                                        // user always lands on the country choice.
                                        Intent settingsIntent = new Intent(barcodeScannerActivity, SettingsActivity.class);
                                        barcodeScannerActivity.startActivity(settingsIntent);
                                    })
                                    .cancelable(false)
                                    .show();
                        }
                    })
                    .show();
        }
    }
}
