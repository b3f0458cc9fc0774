/*
 * Logs a named Firebase Analytics event with zero, one or two string parameters. Each overload
 * builds a Bundle, then catches any exception from getting the analytics instance or logging and
 * prints its stack trace, so a logging failure does not reach the caller.
 */
package com.gallemex.barcodescannerforebay.Helper;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseEventHelper {

    public static void sendEvent(Context context,
                                 String eventName,
                                 String valuesName1, String value1,
                                 String valuesName2, String value2) {
        Bundle params = new Bundle();
        // The second pair is put first, so if both names are equal, value1 overwrites value2.
        params.putString(valuesName2, value2);
        params.putString(valuesName1, value1);
        try {
            FirebaseAnalytics.getInstance(context).logEvent(eventName, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendEvent(Context context, String eventName, String valuesName1, String value1) {
        Bundle params = new Bundle();
        params.putString(valuesName1, value1);
        try {
            FirebaseAnalytics.getInstance(context).logEvent(eventName, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendEvent(Context context, String eventName) {
        // The empty Bundle logs the event with no parameters.
        Bundle params = new Bundle();
        try {
            FirebaseAnalytics.getInstance(context).logEvent(eventName, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
