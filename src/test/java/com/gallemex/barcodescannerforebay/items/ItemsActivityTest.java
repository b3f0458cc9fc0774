/*
 * Drives the item list screen at 360x800dp under Robolectric, with Play services availability
 * decided by ShadowPlayServices. Tests save items through the repository, start the screen, then
 * tap, swipe and pick menu entries, and finally read the rows, messages, started intents or stored
 * items. settle pumps the main looper for a short fixed time while the database thread works.
 * reset clears the repository and the static singletons before and after each test, so no test
 * sees another's application or preferences.
 */
package com.gallemex.barcodescannerforebay.items;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.*;
import android.content.pm.*;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;
import android.view.*;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.ferfalk.simplesearchview.SimpleSearchView;
import com.gallemex.barcodescannerforebay.R;
import com.gallemex.barcodescannerforebay.billing.MyBillingProcessor;
import com.gallemex.barcodescannerforebay.data.*;
import com.gallemex.barcodescannerforebay.data.source.ItemsRepository;
import com.gallemex.barcodescannerforebay.data.source.local.ToDoDatabase;
import com.gallemex.barcodescannerforebay.scan.ScanActivity;
import com.gallemex.barcodescannerforebay.settings.SettingsActivity;
import com.gallemex.barcodescannerforebay.statistics.StatisticsActivity;
import com.gallemex.barcodescannerforebay.viewedititem.AddEditItemActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.*;
import java.util.stream.Collectors;

import app.support.PreferencesManager;
import marketplace.MarketplaceLookup;
import providers.ScanCounter;
import sdk.SdkInitializer;
import viewmodel.ViewModelFactory;

/** The launcher list, driven through its own screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp", shadows = ItemsActivityTest.ShadowPlayServices.class)
public class ItemsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The controller is kept so a test can pause and resume the same activity to trigger its
     * resume-time reloads.
     */
    private ActivityController<ItemsActivity> controller;

    @Before
    @After
    public void forgetInstances() throws Exception {
        reset();
    }

    /** Forgets the repository and the process-wide singletons, which keep the application and
     * preferences of the test that made them. */
    public static void reset() throws Exception {
        // Every listed class must declare a static field named instance. A missing one throws
        // NoSuchFieldException, which fails the test.
        ItemsRepository.destroyInstance();
        for (Class<?> c : new Class<?>[]{ViewModelFactory.class, PreferencesManager.class,
                SdkInitializer.class, MyBillingProcessor.class, MarketplaceLookup.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /**
     * day is a two-digit day of January 2024 at 10:00, so "04" is newer than "01".
     */
    static Item item(String term, String day, boolean favorite, Archived archived) {
        return new Item(UUID.randomUUID().toString(), new Searchterm(term, null), SearchType.TEXT, "",
                day + "-01-2024 10:00:00", favorite, "", ResultcodeType.NO_VALUE, archived, null, -1);
    }

    /** Saves an item of January (day) 2024 through the repository. */
    public static Item save(String term, String day, boolean favorite, Archived archived) {
        Item item = item(term, day, favorite, archived);
        ItemsRepository.getInstance(RuntimeEnvironment.getApplication()).saveItem(item);
        return item;
    }

    /**
     * settle runs first so that pending writes have landed. The row is then read straight from the
     * Room DAO, bypassing the repository.
     */
    private Item load(String id) throws Exception {
        settle();
        return inDatabase(() -> ToDoDatabase.getInstance(app).itemDao().getItemById(id));
    }

    /** Runs the main looper while the database thread answers. */
    public static void settle() {
        // Waits 20 rounds of 5 ms, about 100 ms, with no check for completion. Database work that
        // takes longer would not be seen.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private ItemsActivity start() {
        // setup drives the activity through create, start and resume, then settle lets the first
        // load arrive.
        controller = Robolectric.buildActivity(ItemsActivity.class).setup();
        settle();
        return controller.get();
    }

    /** The rows shown: the search term of each item, "Ad" for the ad row. */
    public static List<String> rows(ItemsActivity activity) {
        // Every position must already have a bound view holder. A row without item_searchterm is
        // taken as the ad row, and its ad_headline text is used instead.
        RecyclerView list = activity.findViewById(R.id.itemsList);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            TextView term = row.findViewById(R.id.item_searchterm);
            rows.add((term != null ? term : (TextView) row.findViewById(R.id.ad_headline)).getText().toString());
        }
        return rows;
    }

    private static String header(ItemsActivity activity) {
        return ((TextView) activity.findViewById(R.id.header_title)).getText().toString();
    }

    private static boolean shows(View view, String text) {
        // Depth-first search of the view tree for a TextView with exactly this text. It stops at
        // the first match.
        boolean found = view instanceof TextView && text.equals(((TextView) view).getText().toString());
        for (int i = 0; !found && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = shows(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }

    private static boolean shows(ItemsActivity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    /** Taps Filter in the toolbar and then the entry of the popup. */
    private static void chooseFilter(ItemsActivity activity, int entryId) {
        activity.findViewById(R.id.menu_filter).performClick();
        settle();
        // The Filter tap opens a popup. The latest popup window's content holds a ListView whose
        // adapter items are MenuItems, and the entry with the matching id is clicked. If no entry
        // matches, nothing is clicked.
        ListView entries = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            if (((MenuItem) entries.getAdapter().getItem(i)).getItemId() == entryId) {
                entries.performItemClick(null, i, i);
            }
        }
        settle();
    }

    private static ListView findList(View view) {
        // Returns the first ListView in depth-first order, or null if there is none.
        ListView found = view instanceof ListView ? (ListView) view : null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = findList(((ViewGroup) view).getChildAt(i));
        }
        return found;
    }

    /** Swipes the row open towards the start and taps its delete action. */
    private static void swipeAndDelete(ItemsActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.itemsList);
        SwipeRevealLayout row = (SwipeRevealLayout) list.findViewHolderForAdapterPosition(position).itemView;
        // The touch goes down at x=300, moves to 200 and lifts at 100, all at y=30 over 100 ms.
        // This drags the row 200 px towards the start, which must leave it open with its delete
        // action showing.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 30, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 200, 30, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 30, 0));
        assertTrue(row.isOpened());
        row.findViewById(R.id.delete_button).performClick();
        settle();
    }

    @Test
    public void startsOnAllItemsNewestFirstWithTheAdRowAtPosition2() {
        save("oldest", "01", false, Archived.ACTIVE);
        save("newest", "04", false, Archived.ACTIVE);
        save("middle", "02", false, Archived.ACTIVE);
        save("archived", "05", false, Archived.ARCHIVED);

        ItemsActivity activity = start();

        assertEquals("All items", header(activity));
        // The archived item is left out and the rest are newest first. The ad row sits at position
        // 2, between the second and third items.
        assertEquals(List.of("newest", "middle", "Ad", "oldest"), rows(activity));
    }

    @Test
    public void submittingASearchTermSavesATextItemAndOpensItsDetail() throws Exception {
        ItemsActivity activity = start();
        // The search icon opens the search view. The search editor action on the field then
        // submits the text.
        activity.findViewById(R.id.searchItem).performClick();
        SimpleSearchView searchView = activity.findViewById(R.id.svContacts);
        assertTrue(searchView.isSearchOpen());
        EditText field = searchView.getSearchEditText();
        field.setText("coffee grinder");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();

        // The detail intent carries the new item's id in EXTRA_EDIT_TASK_ID. Loading that id from
        // the database shows the item was really saved.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddEditItemActivity.class.getName(), detail.getComponent().getClassName());
        Item saved = load(detail.getStringExtra("EXTRA_EDIT_TASK_ID"));
        assertEquals("coffee grinder", saved.getSearchterm().toString());
        assertEquals(SearchType.TEXT, saved.getSearchType());
    }

    @Test
    public void theScanButtonOpensTheScanScreenAndItsScannedItemThenItsDetail() {
        ItemsActivity activity = start();
        activity.findViewById(R.id.extended_fab).performClick();
        settle();
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());

        Item scanned = save("4006381333931", "01", false, Archived.ACTIVE);
        // Feeds the scan screen's result back as if it had returned, with result code 105 and the
        // scanned item's id in the extra "itemId". The screen must then open that item's detail.
        shadowOf(activity).receiveResult(scan, 105, new Intent().putExtra("itemId", scanned.getId()));
        settle();

        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddEditItemActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(scanned.getId(), detail.getStringExtra("EXTRA_EDIT_TASK_ID"));
    }

    @Test
    public void theFilterMenuSwitchesToFavoritesAndArchived() {
        save("plain", "01", false, Archived.ACTIVE);
        save("liked", "02", true, Archived.ACTIVE);
        save("stored", "03", true, Archived.ARCHIVED);
        ItemsActivity activity = start();

        // The entry with id active shows favourites, and the entry with id deleted shows the
        // archive. "stored" is a favourite too, but only the archive view lists it.
        chooseFilter(activity, R.id.active);
        assertEquals("Favorite items", header(activity));
        assertEquals(List.of("liked"), rows(activity));

        chooseFilter(activity, R.id.deleted);
        assertEquals("Archived items", header(activity));
        assertEquals(List.of("stored"), rows(activity));
    }

    @Test
    public void tickingARowsFavoriteStoresItAndShowsTheMessage() throws Exception {
        Item lamp = save("lamp", "01", false, Archived.ACTIVE);
        ItemsActivity activity = start();

        RecyclerView list = activity.findViewById(R.id.itemsList);
        // lamp is the only item, so it is at position 0.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.favorite_checkbox).performClick();
        settle();

        assertTrue(load(lamp.getId()).getFavorite());
        assertTrue(shows(activity, "Marked as favorite"));

        // Archived at once, it keeps its tick.
        swipeAndDelete(activity, 0);
        chooseFilter(activity, R.id.deleted);
        assertTrue(((CheckBox) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.favorite_checkbox)).isChecked());
    }

    @Test
    public void theRowsDeleteArchivesTheItemAndFromTheArchiveBringsItBack() throws Exception {
        Item chair = save("chair", "01", false, Archived.ACTIVE);
        ItemsActivity activity = start();

        swipeAndDelete(activity, 0);
        assertEquals(Archived.ARCHIVED, load(chair.getId()).getArchived());
        // With no active items the list is empty, with no ad row either.
        assertTrue(rows(activity).isEmpty());
        assertTrue(shows(activity, "Item archived"));

        chooseFilter(activity, R.id.deleted);
        assertEquals(List.of("chair"), rows(activity));
        // In the archive view the same swipe and delete restores the item instead of archiving it.
        swipeAndDelete(activity, 0);
        assertEquals(Archived.ACTIVE, load(chair.getId()).getArchived());
        assertTrue(shows(activity, "Item restored"));
    }

    @Test
    public void deleteArchivedEmptiesTheArchiveWithItsMessage() throws Exception {
        save("kept", "01", false, Archived.ACTIVE);
        save("gone", "02", false, Archived.ARCHIVED);
        ItemsActivity activity = start();

        // menu_delete_items removes the archived items and shows its message, and the archive view
        // is then empty.
        shadowOf(activity).clickMenuItem(R.id.menu_delete_items);
        settle();

        assertTrue(shows(activity, "Archived items deleted"));
        chooseFilter(activity, R.id.deleted);
        assertTrue(rows(activity).isEmpty());
        ItemsRepository.destroyInstance();
        // The direct DAO read confirms that only the active item is left in storage.
        assertEquals(List.of("kept"), inDatabase(() -> ToDoDatabase.getInstance(app).itemDao().getItems()
                .stream().map(item -> item.getSearchterm().toString()).collect(Collectors.toList())));
    }

    /** Runs a database call off the main thread, as Room requires. */
    private static <T> T inDatabase(Callable<T> call) throws Exception {
        // Each call runs on a new single-thread executor. get blocks until the call ends and
        // rethrows any failure wrapped in an ExecutionException.
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    @Test
    public void refreshReloadsFromTheDatabase() throws Exception {
        save("first", "01", false, Archived.ACTIVE);
        ItemsActivity activity = start();
        Item later = item("second", "02", false, Archived.ACTIVE);
        // The row is inserted straight through the DAO, so the repository does not know of it.
        // Pause and resume still show only "first"; only the refresh menu entry reloads from the
        // database.
        inDatabase(() -> {
            ToDoDatabase.getInstance(app).itemDao().insertItem(later);
            return null;
        });
        controller.pause().resume();
        settle();
        assertEquals(List.of("first"), rows(activity));

        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        settle();

        assertEquals(List.of("second", "first"), rows(activity));
    }

    @Test
    public void theSiteIsAskedForWhereTheLocaleHasNoneAndSetFromTheLocaleElse() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The ja-JP locale makes the first start ask for a site. The position of DE in the
        // countries' key order is its row in the dialog list. Picking it stores "DE" and marks the
        // initial settings as set.
        RuntimeEnvironment.setQualifiers("ja-rJP");
        start();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        int germany = new ArrayList<>(MarketplaceLookup.getInstance(app).getCountries().keySet()).indexOf("DE");
        dialog.getListView().performItemClick(null, germany, germany);
        settle();
        assertEquals("DE", prefs.getString("pref_countryList", null));
        assertTrue(prefs.getBoolean("pref_initial_settings_set", false));

        // With preferences cleared and the fr-FR locale, no further dialog is shown. The country
        // FR is taken from the locale and the settings are marked as set.
        prefs.edit().clear().commit();
        RuntimeEnvironment.setQualifiers("fr-rFR");
        int dialogs = ShadowDialog.getShownDialogs().size();
        start();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals("FR", prefs.getString("pref_countryList", null));
        assertTrue(prefs.getBoolean("pref_initial_settings_set", false));
    }

    @Test
    public void theDrawerOpensSettingsStatisticsAndTheAdFreePurchase() {
        ItemsActivity activity = start();
        shadowOf(activity).clickMenuItem(android.R.id.home);
        // The drawer slides in as the screen is drawn, frame by frame.
        DrawerLayout drawerLayout = activity.findViewById(R.id.drawer_layout);
        // Thirty frames 20 ms apart give the drawer 600 ms to finish sliding. The bitmap matches
        // the configured 360x800 screen.
        for (int frame = 0; frame < 30; frame++) {
            activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(360, 800, Bitmap.Config.ARGB_8888)));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(drawerLayout.isDrawerOpen(GravityCompat.START));
        NavigationView drawer = activity.findViewById(R.id.navigation_view);

        // performIdentifierAction runs the drawer item's handler as a tap would. Each started
        // intent is taken in turn and checked.
        drawer.getMenu().performIdentifierAction(R.id.item_settings, 0);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        drawer.getMenu().performIdentifierAction(R.id.item_statistics, 0);
        assertEquals(StatisticsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        drawer.getMenu().performIdentifierAction(R.id.item_adfree, 0);
        settle();
        // The purchase flow ends unpaid: the offer stays, and so do the ads.
        assertTrue(drawer.getMenu().findItem(R.id.item_adfree).isVisible());
        assertTrue(shows(activity, "Ad"));
    }

    @Test
    public void theRateDialogAppearsOnceTheScanThresholdsAreMet() {
        // Installed 8 days ago and started 9 times before: the rate criteria (7 days, 10 starts) hold.
        app.getSharedPreferences("RateThisApp", 0).edit()
                .putLong("rta_install_date", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8))
                .putInt("rta_launch_times", 9).commit();
        // Four recorded scans are not enough: neither the start nor a resume shows any dialog.
        for (int i = 0; i < 4; i++) ScanCounter.getInstance(app).update();
        start();
        controller.pause().resume();
        settle();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        // The fifth scan meets the threshold, and the next resume shows the rate dialog.
        ScanCounter.getInstance(app).update();
        controller.pause().resume();
        settle();

        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertTrue(shows(rate.getWindow().getDecorView(), "Rate this app"));
    }

    /** Play services' own check wants Google's signature: this asks only if the package is installed. */
    @Implements(GoogleApiAvailability.class)
    public static class ShadowPlayServices {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            try {
                context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
                return ConnectionResult.SUCCESS;
            } catch (PackageManager.NameNotFoundException e) {
                return ConnectionResult.SERVICE_MISSING;
            }
        }
    }

    @Test
    public void theLocalPickupPromoShowsOnceAfterEnoughStartsWithPlayServicesOnly() {
        // Five initialize calls count as earlier starts. Without Play services installed, the
        // first start still shows no dialog.
        for (int i = 0; i < 5; i++) SdkInitializer.getInstance(app).initialize();
        start();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        for (String name : new String[]{"com.google.android.gms", "com.android.vending"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            // The highest version code and an enabled application make both packages count as
            // installed and current.
            info.versionCode = Integer.MAX_VALUE;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.enabled = true;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        // With Play services installed, the next start shows the local pickup promo.
        start();
        Dialog promo = ShadowDialog.getLatestDialog();
        assertTrue(shows(promo.getWindow().getDecorView(), "Local pickup"));
        ((AlertDialog) promo).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        List<Pair<String, Bundle>> events = FirebaseAnalytics.getInstance(app).getLoggedEvents();
        // The positive button logs "interested" as local_pickup_promo_dialog_choice on the last
        // analytics event.
        assertEquals("interested", events.get(events.size() - 1).second.getString("local_pickup_promo_dialog_choice"));

        start();
        // A third start shows nothing new: the only dialog ever shown is the single promo.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
