package util;

import android.content.Context;

/** Converts between display units. */
public class DisplayUtils {

    /** Density-independent pixels to pixels of the context's display, rounded. */
    public static int dpToPx(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
