/*
 * Checks the app start under Robolectric, where the test Application is an AnalyticsApplication.
 * The start must apply the default settings, initialise Fabric and count itself in the Counter
 * "appStartsToAdvertisment". startAgain simulates a later start: it builds a fresh MainApplication
 * on the first one's base context and runs its onCreate, so every start reads and writes the same
 * stored counter and preferences. Variables.advertisment is a static flag that each start sets.
 * The tests reset it so each start's own decision can be seen.
 */
package com.gallemex.barcodescannerforebay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.gallemex.barcodescannerforebay.Model.Counter;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.fabric.sdk.android.Fabric;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The app start: the one Application class runs MainApplication's and AnalyticsApplication's onCreate. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsApplicationTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** Another start of the app: a new process with a new Application over the same stored data. */
    public static void startAgain(Application app) {
        // The flag is static and outlives the Application, so it is cleared first. Otherwise a
        // true left by an earlier start would hide this start's result.
        Variables.advertisment = false;
        Application next = new MainApplication();
        // attach is not public, so reflection calls it to give the new Application the old base
        // context. Without a base context, onCreate could not reach the shared preferences or the
        // database.
        ReflectionHelpers.callInstanceMethod(Application.class, next, "attach",
                ClassParameter.from(Context.class, app.getBaseContext()));
        next.onCreate();
    }

    /**
     * Counts the logged analytics events named "ads". The test compares these counts before and
     * after a start to see whether that start logged the event.
     */
    private long adsEvents() {
        return FirebaseAnalytics.getInstance(app).getLoggedEvents().stream()
                .filter(e -> e.first.equals("ads")).count();
    }

    @Test
    public void bothBodiesRunAndTheStartCounterTurnsAdsOnOnceElevenStartsAreExceeded() {
        assertTrue(app instanceof AnalyticsApplication);
        // MainApplication's body: default settings applied
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
        assertTrue(sp.getBoolean("pref_checkbox_compare_marketplaces", false));
        // AnalyticsApplication's body: crash reporting set up, this first start counted
        assertTrue(Fabric.isInitialized());
        Counter starts = new Counter("appStartsToAdvertisment");
        assertEquals(1, starts.getCounter());
        assertFalse(Variables.advertisment);

        // Starts 2 to 12 leave ads off while the counter climbs to 12.
        for (int start = 2; start <= 12; start++) {
            startAgain(app);
            assertFalse("start " + start, Variables.advertisment);
        }
        assertEquals(12, starts.getCounter());
        long before = adsEvents();
        // The 13th start is the first to switch ads on, and it logs exactly one "ads" event. The
        // 14th start keeps ads on but logs no second event.
        startAgain(app);
        assertTrue(Variables.advertisment);
        assertEquals(before + 1, adsEvents());
        startAgain(app);
        assertTrue(Variables.advertisment);
        assertEquals(14, starts.getCounter());
        assertEquals("the ads event is sent once", before + 1, adsEvents());
    }

    @Test
    public void aUserWhoHadChosenACountryBeforeTheCounterExistedGetsAdsAtOnce() {
        // Clearing universal_preferences and then storing only a chosen country in the default
        // preferences stands for a user from before the start counter. The test expects that
        // user's next start to turn ads on at once.
        app.getSharedPreferences("universal_preferences", Context.MODE_PRIVATE).edit().clear().commit();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_countryList", "DE").commit();
        startAgain(app);
        assertTrue(Variables.advertisment);
        // Reset so that tests run later in the same process start with ads off.
        Variables.advertisment = false;
    }
}
