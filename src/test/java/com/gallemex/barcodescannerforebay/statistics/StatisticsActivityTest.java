/*
 * Checks the statistics screen end to end under Robolectric: it stores three items, marks one as
 * favourite, archives another, bumps the scan counters, then builds the activity and waits for the
 * counts to appear in its text views. Then it opens the navigation drawer from the toolbar and
 * checks its entries. The settings entry starts the settings activity. The purchase entry leaves
 * the ad-free state unchanged, starts nothing and keeps the screen open. The home entry relies on
 * a declared parent activity. Every repository access goes through the singleton that forgetItems
 * destroys around each test.
 */
package com.gallemex.barcodescannerforebay.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.app.NavUtils;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.gallemex.barcodescannerforebay.R;
import com.gallemex.barcodescannerforebay.billing.MyBillingProcessor;
import com.gallemex.barcodescannerforebay.data.Archived;
import com.gallemex.barcodescannerforebay.data.Item;
import com.gallemex.barcodescannerforebay.data.SearchType;
import com.gallemex.barcodescannerforebay.data.Searchterm;
import com.gallemex.barcodescannerforebay.data.source.ItemsRepository;
import com.gallemex.barcodescannerforebay.settings.SettingsActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.zxing.BarcodeFormat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import providers.ScanCounter;
import providers.SuccessfulScanCounter;

@RunWith(RobolectricTestRunner.class)
public class StatisticsActivityTest {

    /**
     * Runs both before and after each test, so items saved by one test never reach the next one
     * through the repository singleton.
     */
    @Before
    @After
    public void forgetItems() {
        ItemsRepository.destroyInstance();
    }

    /** Lets the main looper and the database thread run until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // Gives up after at most 500 rounds of draining the main looper and sleeping 10 ms, about
        // five seconds in all. The sleep gives work on the database thread time to post its
        // results.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The loop ends either on success or when the rounds run out. Only this assertion tells
        // the two apart, so a condition that never holds fails here instead of returning quietly.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    private static String text(StatisticsActivity activity, int id) {
        // The id must name a TextView, or the cast throws ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheStoredCountsAndTheDrawerOpensSettingsHomeAndThePurchase() {
        Context context = RuntimeEnvironment.getApplication();
        ItemsRepository repository = ItemsRepository.getInstance(context);
        Item scanned = new Item(new Searchterm("4006381333931", BarcodeFormat.EAN_13), SearchType.BARCODE);
        Item favourite = new Item(new Searchterm("036000291452", BarcodeFormat.UPC_A), SearchType.BARCODE);
        Item text = new Item(new Searchterm("headphones", null), SearchType.TEXT);
        repository.saveItem(scanned);
        repository.saveItem(favourite);
        repository.saveItem(text);
        // Favouriting and archiving touch different items, so each of those counts is 1 while the
        // total stays 3: two barcode items and one text item.
        repository.changeFavorite(favourite, true);
        repository.archiveItem(text, Archived.ARCHIVED);
        // Two scans were looked up, one of them found the product.
        ScanCounter.getInstance(context).update();
        ScanCounter.getInstance(context).update();
        SuccessfulScanCounter.getInstance(context).update();

        // setup() drives the activity to resumed, but the counts arrive asynchronously, so they
        // are not asserted yet.
        StatisticsActivity activity = Robolectric.buildActivity(StatisticsActivity.class).setup().get();
        // Waits only on the total. The other fields are read directly afterwards, so the test
        // expects them to be filled in the same pass.
        waitFor(() -> text(activity, R.id.statsItems).equals("Items: 3"));
        assertEquals("Scanned barcodes: 2", text(activity, R.id.statsBarcodeItems));
        assertEquals("Text searches: 1", text(activity, R.id.statsTextItems));
        assertEquals("Favourites: 1", text(activity, R.id.statsFavorites));
        assertEquals("Archived: 1", text(activity, R.id.statsArchived));
        assertEquals("Scans looked up: 2", text(activity, R.id.statsScans));
        assertEquals("Scans with product data: 1", text(activity, R.id.statsSuccessfulScans));

        // The toolbar's menu icon opens the drawer; its entries start settings, the purchase and home.
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        // android.R.id.home is the toolbar's navigation icon, which this screen uses to open the
        // drawer.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        // At most 20 frames of 50 ms, one simulated second, before the open check below fails.
        for (int i = 0; i < 20 && !drawer.isDrawerOpen(GravityCompat.START); i++) {
            // The drawer slides in frame by frame (each frame computes its scroll).
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // The drawer must also stay unlocked, so it can be swiped and not only tapped open.
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(navigationView));

        // performIdentifierAction runs the navigation listener just as a tap on the entry would.
        navigationView.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Read before the tap so the value after it can be compared.
        Boolean adFree = MyBillingProcessor.getInstance(context).getAdFreeState().getValue();
        navigationView.getMenu().performIdentifierAction(R.id.nav_ads, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(adFree, MyBillingProcessor.getInstance(context).getAdFreeState().getValue());
        assertFalse(adFree);
        // Nothing was started and the activity is still open, so the purchase entry does not
        // navigate away.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // Home goes up to the parent the manifest declares (without one, navigateUpFromSameTask throws).
        navigationView.getMenu().performIdentifierAction(R.id.nav_home, 0);
        assertEquals("com.gallemex.barcodescannerforebay.items.ItemsActivity", NavUtils.getParentActivityName(activity));
    }
}
