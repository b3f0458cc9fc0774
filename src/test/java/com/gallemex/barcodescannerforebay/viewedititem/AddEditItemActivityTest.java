/*
 * Tests the item detail screen under Robolectric, opened the way the list and the scan open it.
 * Each test saves an item through the repository, with or without a parsed API response, and opens
 * the activity with that item's id. It then lets the main looper and database work settle and
 * inspects the toolbar title, the marketplace tabs' WebViews, offer chips, dialogs, started
 * intents and result codes. The @Before preferences choose a country, turn marketplace comparison
 * on for two marketplaces and record an interstitial as just shown; individual tests override them
 * where needed. install registers fake apps so that view and send intents resolve, and startedUrl
 * reads what the activity launched.
 */
package com.gallemex.barcodescannerforebay.viewedititem;

import static android.os.Looper.getMainLooper;
import static com.gallemex.barcodescannerforebay.base.BaseActivityTest.setOwnedProducts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.gallemex.barcodescannerforebay.R;
import com.gallemex.barcodescannerforebay.billing.MyBillingProcessor;
import com.gallemex.barcodescannerforebay.data.Archived;
import com.gallemex.barcodescannerforebay.data.Item;
import com.gallemex.barcodescannerforebay.data.SearchType;
import com.gallemex.barcodescannerforebay.data.Searchterm;
import com.gallemex.barcodescannerforebay.data.api.ApiResponse;
import com.gallemex.barcodescannerforebay.data.source.ItemsDataSource;
import com.gallemex.barcodescannerforebay.data.source.ItemsRepository;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import app.itemdetail.ItemDetailViewModel;
import app.support.PreferencesManager;

/** The detail screen, opened as the list and the scan open it: with the item's id. */
@RunWith(RobolectricTestRunner.class)
public class AddEditItemActivityTest {

    /**
     * Gson parses this JSON into ApiResponse. The title is expected as the toolbar title and as
     * the marketplace query, and the single offer's merchant and link feed the offer chip.
     */
    private static final String API_TITLE = "{\"code\":\"OK\",\"items\":[{\"title\":\"Blue Kettle 1.7 l\","
            + "\"offers\":[{\"merchant\":\"Kitchen Shop\",\"link\":\"https://shop.example/kettle\"}]}]}";

    /**
     * JUnit creates a new test instance per test method, so both fields are fetched again for
     * every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final PreferencesManager prefs = PreferencesManager.getInstance(app);

    @Before
    @After
    public void forgetInstances() throws Exception {
        ItemsRepository.destroyInstance();
        // Called with no products, so each test starts without the ad-free purchase unless it sets
        // one itself.
        setOwnedProducts();
    }

    @Before
    public void settings() {
        prefs.putString("pref_countryList", "DE");
        prefs.putBoolean("pref_checkbox_compare_marketplaces", true);
        prefs.putStringSet("pref_multiselect_compare_marketplaces", new HashSet<>(Arrays.asList("EBAY", "AMAZON")));
        // Storing the current time as the last interstitial keeps the ad from being due when
        // screens open. The interstitial test writes 0 to make it due.
        prefs.putLong("interstitial_last_time_shown_in_millis", System.currentTimeMillis());
    }

    private Item save(String term, String apiResponse) {
        // Every item is saved as a TEXT search, even numeric terms. A null response leaves the
        // item without API data, and the test at 330 then expects the search term as the title.
        Item item = new Item(new Searchterm(term, null), SearchType.TEXT);
        item.setApiResponse(apiResponse == null ? null : new Gson().fromJson(apiResponse, ApiResponse.class));
        ItemsRepository.getInstance(app).saveItem(item);
        return item;
    }

    /**
     * The callback can fire on another thread, so the result goes through an AtomicReference and
     * settle gives it time. The method returns null if the item never loads or onDataNotAvailable
     * is called.
     */
    private Item stored(Item item) {
        AtomicReference<Item> result = new AtomicReference<>();
        ItemsRepository.getInstance(app).getItem(item.getId(), new ItemsDataSource.GetItemCallback() {
            @Override
            public void onItemLoaded(Item loaded) {
                result.set(loaded);
            }

            @Override
            public void onDataNotAvailable() {
            }
        });
        settle();
        return result.get();
    }

    private static void settle() {
        // Unlike a condition-based wait, this always runs all 30 rounds, roughly 300 ms of sleep
        // plus looper work, and never fails on its own.
        for (int i = 0; i < 30; i++) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private AddEditItemActivity open(Item item) {
        Intent intent = new Intent(app, AddEditItemActivity.class).putExtra("EXTRA_EDIT_TASK_ID", item.getId());
        // setup() drives the activity to resumed. The settle afterwards lets the item load from
        // the database and bind to the views before any assertion.
        ActivityController<AddEditItemActivity> controller = Robolectric.buildActivity(AddEditItemActivity.class, intent).setup();
        settle();
        return controller.get();
    }

    private static Fragment tabs(AddEditItemActivity activity) {
        Fragment detail = activity.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        // The tabs fragment is nested: it is a child of the detail fragment in contentFrame,
        // hosted in marketplaceTabs.
        return detail.getChildFragmentManager().findFragmentById(R.id.marketplaceTabs);
    }

    /** The WebView of the tab at position, once the pager shows it. */
    private static WebView tab(AddEditItemActivity activity, int position) {
        Fragment tabs = tabs(activity);
        ViewPager2 pager = tabs.requireView().findViewById(R.id.viewPager);
        // Switches without smooth scrolling so the page is selected at once. The settle then lets
        // the pager create the page fragment if it did not exist yet.
        pager.setCurrentItem(position, false);
        settle();
        // ViewPager2's FragmentStateAdapter tags each page fragment "f" followed by its item id,
        // which is how the page for this position is found.
        Fragment page = tabs.getChildFragmentManager().findFragmentByTag("f" + pager.getAdapter().getItemId(position));
        return page.requireView().findViewById(R.id.webView);
    }

    private static boolean showsText(View view, String text) {
        // Only views currently shown count, and the whole text must match exactly, so hidden or
        // partial text never matches.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        // Searches depth first through every child and stops at the first match.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        // Returns the first EditText found depth first, or null if the tree has none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Lets an app of the given package answer the action (and https links, for a browser). */
    private void install(String packageName, String action, String mimeType) throws Exception {
        // The fake activity's class name is the package plus ".Main". Because it is only added if
        // not present, calling install twice for the same package is harmless.
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // With a MIME type the filter matches typed data, as a share target would. Without one it
        // matches https data, as a browser would.
        if (mimeType != null) {
            filter.addDataType(mimeType);
        } else {
            filter.addDataScheme("https");
        }
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    private static String startedUrl(Activity activity) {
        // This takes the intent off the queue. If nothing was started, the result is null and the
        // lines below throw NullPointerException.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        return started.getDataString();
    }

    @Test
    public void showsTheApiTitleAndOneTabPerChosenMarketplace() {
        AddEditItemActivity activity = open(save("4006381333931", API_TITLE));

        CollapsingToolbarLayout toolbar = activity.findViewById(R.id.collapsingToolbar);
        assertEquals("Blue Kettle 1.7 l", toolbar.getTitle().toString());
        // Two tabs, one for each marketplace in the multiselect preference.
        assertEquals(2, ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabCount());
        // Tab 0 and tab 1 are expected in this order. The spaces in the API title become "+" in
        // each query.
        assertEquals("https://www.amazon.de/s?k=Blue+Kettle+1.7+l", shadowOf(tab(activity, 0)).getLastLoadedUrl());
        assertEquals("https://www.ebay.de/sch/i.html?_nkw=Blue+Kettle+1.7+l&mkcid=1&mkevt=1&toolid=10001&campid=0",
                shadowOf(tab(activity, 1)).getLastLoadedUrl());
    }

    @Test
    public void withoutApiTitleAndCompareOffShowsTheSearchTermOnEbayAlone() {
        // Changing the country to GB moves the search to the UK domain. Turning comparison off
        // leaves a single marketplace and hides the tab bar.
        prefs.putString("pref_countryList", "GB");
        prefs.putBoolean("pref_checkbox_compare_marketplaces", false);

        AddEditItemActivity activity = open(save("lego 42100", null));

        assertEquals("lego 42100", ((CollapsingToolbarLayout) activity.findViewById(R.id.collapsingToolbar)).getTitle().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.tabLayout).getVisibility());
        // Without an API response the card that would show it is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.apiResponseCard).getVisibility());
        assertEquals("https://www.ebay.co.uk/sch/i.html?_nkw=lego+42100&mkcid=1&mkevt=1&toolid=10001&campid=0",
                shadowOf(tab(activity, 0)).getLastLoadedUrl());
    }

    @Test
    public void compareSwitchSearchesWithTheSearchTerm() {
        AddEditItemActivity activity = open(save("4006381333931", API_TITLE));

        // Toggling the switch replaces the API title with the raw search term in every tab's
        // query.
        activity.findViewById(R.id.compareSwitch).performClick();
        settle();

        assertEquals("https://www.amazon.de/s?k=4006381333931", shadowOf(tab(activity, 0)).getLastLoadedUrl());
        assertEquals("https://www.ebay.de/sch/i.html?_nkw=4006381333931&mkcid=1&mkevt=1&toolid=10001&campid=0",
                shadowOf(tab(activity, 1)).getLastLoadedUrl());
    }

    @Test
    public void offerChipOpensTheOffersLink() throws Exception {
        // A browser-like handler for https view intents is registered before the screen opens.
        install("com.example.browser", Intent.ACTION_VIEW, null);
        AddEditItemActivity activity = open(save("4006381333931", API_TITLE));

        ChipGroup chips = activity.findViewById(R.id.additionalMarketplaces);
        // The first chip carries the offer's merchant name from API_TITLE.
        assertEquals("Kitchen Shop", ((TextView) chips.getChildAt(0)).getText().toString());
        chips.getChildAt(0).performClick();

        assertEquals("https://shop.example/kettle", startedUrl(activity));
    }

    @Test
    public void openInBrowserStartsAViewIntentForTheTab() throws Exception {
        install("com.example.browser", Intent.ACTION_VIEW, null);
        AddEditItemActivity activity = open(save("4006381333931", API_TITLE));

        ((View) tab(activity, 0).getParent()).findViewById(R.id.openInBrowser).performClick();

        // The expected URL is the same one the first tab loaded in the title test.
        assertEquals("https://www.amazon.de/s?k=Blue+Kettle+1.7+l", startedUrl(activity));
    }

    @Test
    public void linkTappedInALoadedPageOpensOutsideConverted() throws Exception {
        install("com.example.browser", Intent.ACTION_VIEW, null);
        AddEditItemActivity activity = open(save("4006381333931", API_TITLE));
        WebView ebay = tab(activity, 1);
        android.webkit.WebViewClient client = shadowOf(ebay).getWebViewClient();
        // Simulates a finished load of the tab's own URL before the link tap below.
        client.onPageFinished(ebay, shadowOf(ebay).getLastLoadedUrl());

        // Describes a main-frame GET tapped by the user, with no redirect and no headers.
        boolean handledOutside = client.shouldOverrideUrlLoading(ebay, new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse("https://www.ebay.de/itm/1234");
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        });
        settle();

        // Returning true means the WebView does not load the link itself. It is handed to an
        // outside view intent, with the marketplace's query parameters appended.
        assertTrue(handledOutside);
        assertEquals("https://www.ebay.de/itm/1234?mkcid=1&mkevt=1&toolid=10001&campid=0", startedUrl(activity));
    }

    @Test
    public void editNoteStoresTheNote() {
        Item item = save("lego 42100", null);
        AddEditItemActivity activity = open(item);

        shadowOf(activity).clickMenuItem(R.id.menu_edit_note);
        settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's input is found by searching its window's view tree, not by an id.
        editText(dialog.getWindow().getDecorView()).setText("Gift for Tom");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        // Checks both the stored item and the text shown on screen.
        assertEquals("Gift for Tom", stored(item).getNote());
        assertTrue(showsText(activity.findViewById(R.id.noteText), "Gift for Tom"));

        // OK without typing keeps the note.
        shadowOf(activity).clickMenuItem(R.id.menu_edit_note);
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("Gift for Tom", stored(item).getNote());
    }

    @Test
    public void favouriteTogglesWithItsMessage() {
        AddEditItemActivity activity = open(save("lego 42100", null));
        // Reads the screen's view model directly, so the favourite state can be asserted without
        // going through views.
        ItemDetailViewModel viewModel = AddEditItemActivity.obtainViewModel(activity);

        shadowOf(activity).clickMenuItem(R.id.action_favorite);
        settle();
        // getValue is unboxed here, so a null state would throw NullPointerException rather than
        // fail the assertion.
        assertTrue(viewModel.getFavoriteState().getValue());
        assertTrue(showsText(activity.getWindow().getDecorView(), "Added to favorites"));

        shadowOf(activity).clickMenuItem(R.id.action_favorite);
        // No settle before this check, so the test expects the toggle back to take effect
        // synchronously.
        assertFalse(viewModel.getFavoriteState().getValue());
    }

    @Test
    public void backWithAChangedFavoriteSavesItAndClosesWithResult4() {
        Item unchanged = save("lego 42100", null);
        AddEditItemActivity plain = open(unchanged);
        shadowOf(plain).clickMenuItem(R.id.action_favorite);
        shadowOf(plain).clickMenuItem(R.id.action_favorite);
        // Two toggles return the favourite to its original value, so back is expected to finish
        // with RESULT_CANCELED.
        plain.onBackPressed();
        assertTrue(plain.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(plain).getResultCode());

        Item item = save("4006381333931", API_TITLE);
        AddEditItemActivity activity = open(item);
        shadowOf(activity).clickMenuItem(R.id.action_favorite);
        activity.onBackPressed();
        settle();

        assertTrue(activity.isFinishing());
        // A single toggle is expected to finish with result code 4 and to store the favourite. The
        // settle before this gives the save time to complete.
        assertEquals(4, shadowOf(activity).getResultCode());
        assertTrue(stored(item).getFavorite());
    }

    @Test
    public void archiveAndUnarchiveChangeTheStoredState() {
        Item item = save("lego 42100", null);
        AddEditItemActivity activity = open(item);
        shadowOf(activity).clickMenuItem(R.id.action_archive);
        settle();
        // Archiving stores ARCHIVED, finishes the screen and sets result code 3.
        assertEquals(Archived.ARCHIVED, stored(item).getArchived());
        assertEquals(3, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        // The same item, now archived, is opened again. The same menu entry then toggles it back
        // to ACTIVE with result code 5.
        AddEditItemActivity again = open(item);
        shadowOf(again).clickMenuItem(R.id.action_archive);
        settle();
        assertEquals(Archived.ACTIVE, stored(item).getArchived());
        assertEquals(5, shadowOf(again).getResultCode());
    }

    @Test
    public void shareOffersAChooserWithTheItemsText() throws Exception {
        // Registers a share target for text/plain, so the send intent has an app to resolve to.
        install("com.whatsapp", Intent.ACTION_SEND, "text/plain");
        AddEditItemActivity activity = open(save("lego 42100", null));

        shadowOf(activity).clickMenuItem(R.id.action_share);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent wrapped in the chooser is expected to be aimed at that package and to
        // carry the search term in its text.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("lego 42100"));
    }

    @Test
    public void interstitialShowsWhenDueAndNotWhenAdsAreOff() throws Exception {
        // Connecting billing first and settling lets the ad-free state be known before any screen
        // opens.
        MyBillingProcessor.getInstance(app).startBillingConnection();
        settle();
        // A last-shown time of 0 makes the interstitial due.
        prefs.putLong("interstitial_last_time_shown_in_millis", 0);
        AddEditItemActivity due = open(save("lego 42100", null));
        assertTrue(showsText(due.getWindow().getDecorView(), "Ad"));
        // Showing the ad is expected to store a new, nonzero last-shown time.
        assertTrue(prefs.getLong("interstitial_last_time_shown_in_millis", 0) > 0);

        // Shown a moment ago: not due yet.
        AddEditItemActivity notDue = open(save("lego 42100", null));
        assertFalse(showsText(notDue.getWindow().getDecorView(), "Ad"));

        // Due, but the ad-free purchase is owned.
        prefs.putLong("interstitial_last_time_shown_in_millis", 0);
        setOwnedProducts("adfree_001");
        // Billing is reconnected so the newly owned ad-free product is picked up before the next
        // screen opens.
        MyBillingProcessor.getInstance(app).startBillingConnection();
        settle();
        AddEditItemActivity adFree = open(save("lego 42100", null));
        assertFalse(showsText(adFree.getWindow().getDecorView(), "Ad"));
        // Restores the state of no owned products, and reconnects so the ad-free state set above
        // does not carry into the next test.
        setOwnedProducts();
        MyBillingProcessor.getInstance(app).startBillingConnection();
        settle();
    }
}
