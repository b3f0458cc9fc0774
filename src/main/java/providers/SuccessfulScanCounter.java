package providers;

import android.content.Context;

/**
 * The success counter: how many scans got products from the product lookup API
 * (ScanViewModel counts them, ItemsFragment reads them for the rate dialog). Kept in the default
 * preferences.
 */
public class SuccessfulScanCounter extends ScanCounter {

    private SuccessfulScanCounter(Context context) {
        super(context, "scan_counter_api_items");
    }

    public static SuccessfulScanCounter getInstance(Context context) {
        return new SuccessfulScanCounter(context);
    }
}
