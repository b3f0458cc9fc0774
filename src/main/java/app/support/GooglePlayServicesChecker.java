/*
 * Reports whether Google Play services are usable through the light availability API; any result
 * other than SUCCESS, such as an update being required, counts as unavailable.
 */
package app.support;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;

public class GooglePlayServicesChecker {

    public static boolean isPlayServicesAvailable(Context context) {
        GoogleApiAvailabilityLight googleAPI = GoogleApiAvailabilityLight.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(context);
        return result == ConnectionResult.SUCCESS;
    }
}
