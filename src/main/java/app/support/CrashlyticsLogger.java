/*
 * Stores details of the last scanned barcode or of an item as Crashlytics custom keys, so crash
 * reports sent later carry that context; each call sets its keys as one batch, and a later call
 * replaces the values under the same key names.
 */
package app.support;

import com.google.firebase.crashlytics.CustomKeysAndValues;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.gallemex.barcodescannerforebay.data.Item;

import com.journeyapps.barcodescanner.BarcodeResult;

public class CrashlyticsLogger {
    public static void logLastScannedBarcode(BarcodeResult barcode) {
        CustomKeysAndValues keyValues = new CustomKeysAndValues.Builder()
                .putString("last_scanned_barcode", barcode.getText())
                .putString("last_scanned_barcode_format", barcode.getBarcodeFormat().toString())
                .build();
        FirebaseCrashlytics.getInstance().setCustomKeys(keyValues);
    }

    public static void logItemDetails(Item item) {
        // Search term and result code are stored as their toString text, the three flags as
        // booleans, and the note in full beside the is_note_empty flag.
        CustomKeysAndValues keyValues = new CustomKeysAndValues.Builder()
                .putString("item_id", item.getId())
                .putString("item_searchterm", item.getSearchterm().toString())
                .putString("item_result_code", item.getResultcode().toString())
                .putString("item_datetime", item.getMediumDateMediumTimeByLocale())
                .putBoolean("has_itemresponse", item.hasApiResponse())
                .putBoolean("item_is_favorite", item.getFavorite())
                .putBoolean("is_note_empty", item.isNoteEmpty())
                .putString("item_note", item.getNote())
                .build();
        FirebaseCrashlytics.getInstance().setCustomKeys(keyValues);
    }
}
