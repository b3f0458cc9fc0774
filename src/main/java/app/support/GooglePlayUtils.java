/*
 * Answers two device checks: whether Google Play services report SUCCESS, and whether a given
 * store package is installed and enabled.
 */
package app.support;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class GooglePlayUtils {
    public static boolean isPlayServicesAvailable(Context context) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(context);
        return resultCode == ConnectionResult.SUCCESS;
    }

    @SuppressWarnings("EmptyCatchBlock")
    public static boolean isPlayStoreEnabled(PackageManager packageManager) {
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo("com.android.vending", 0);
            return applicationInfo.enabled;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // Reached only when the package is not installed; an installed but disabled package
        // returns false through its enabled flag instead.
        return false;
    }
}
