/*
 * Robolectric tests of the settings screen: country and marketplace choice, the compare switch,
 * looking up product data for old items against a local ProductLookupServer, and deleting archived
 * items. setUp resets the repository singleton and stores Germany with Amazon and eBay as compare
 * marketplaces. open builds the activity and returns its SettingsFragment, tap clicks a row by
 * title, and stored and storedItems write and read items through the repository. Tests that start
 * a server point ApiClient at it by system property and restore the property, the server and the
 * remote-config defaults in finally blocks.
 */
package com.gallemex.barcodescannerforebay.settings;

import static com.gallemex.barcodescannerforebay.statistics.StatisticsActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.ListPreference;
import androidx.preference.MultiSelectListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gallemex.barcodescannerforebay.R;
import com.gallemex.barcodescannerforebay.data.Archived;
import com.gallemex.barcodescannerforebay.data.Item;
import com.gallemex.barcodescannerforebay.data.SearchType;
import com.gallemex.barcodescannerforebay.data.Searchterm;
import com.gallemex.barcodescannerforebay.data.source.ItemsRepository;
import com.gallemex.barcodescannerforebay.data.source.ItemsRepositoryTest;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.zxing.BarcodeFormat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import api.ApiClient;
import app.settings.SettingsFragment;
import lookupserver.ProductLookupServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The default preferences, which the screen reads and writes, so values put here show on the
     * screen and its choices can be read back.
     */
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

    @Before
    public void setUp() {
        ItemsRepository.destroyInstance();
        // As the items screen leaves them on a first start in Germany.
        preferences.edit().putString("pref_countryList", "DE")
                .putStringSet("pref_multiselect_compare_marketplaces", new HashSet<>(Arrays.asList("AMAZON", "EBAY")))
                .commit();
    }

    @After
    public void tearDown() {
        ItemsRepository.destroyInstance();
    }

    private static SettingsFragment open() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
    }

    /** Taps the settings row with this title. */
    private static void tap(SettingsFragment fragment, int titleId) {
        // Only rows currently laid out as children of the list are searched, so a title scrolled
        // out of view ends in the AssertionError below.
        RecyclerView list = fragment.getListView();
        String title = fragment.getString(titleId);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView titleView = row.findViewById(android.R.id.title);
            if (titleView != null && title.contentEquals(titleView.getText())) {
                row.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static Item stored(String term, SearchType type) {
        // Barcode items get an EAN_13 format in their search term, text items none; each item is
        // saved as it is created.
        Item item = new Item(new Searchterm(term, type == SearchType.BARCODE ? BarcodeFormat.EAN_13 : null), type);
        ItemsRepository.getInstance(RuntimeEnvironment.getApplication()).saveItem(item);
        return item;
    }

    /** The items as stored in the database. */
    private List<Item> storedItems() {
        ItemsRepository.getInstance(context).refreshItems();
        return ItemsRepositoryTest.loadAll(context);
    }

    @Test
    public void choosingACountryStoresItAndSelectsAllItsMarketplaces() {
        // As on a first start that found no country: none stored yet.
        preferences.edit().remove("pref_countryList").commit();
        SettingsFragment fragment = open();
        ListPreference country = fragment.findPreference("pref_countryList");
        MultiSelectListPreference marketplaces = fragment.findPreference("pref_multiselect_compare_marketplaces");
        // With no country stored the country row has no summary, while the marketplace summary
        // lists the stored set joined by commas.
        assertNull(country.getSummary());
        assertEquals("Amazon, eBay", marketplaces.getSummary().toString());

        tap(fragment, R.string.pref_country_title);
        // The list preference's dialog is found by the tag the preference library gives it, and
        // United States is picked by the index of its value US.
        DialogFragment dialogFragment = (DialogFragment) fragment.getParentFragmentManager()
                .findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG");
        ListView countries = ((AlertDialog) dialogFragment.getDialog()).getListView();
        int unitedStates = country.findIndexOfValue("US");
        // Position and id are both that index; no row view is needed for the click.
        countries.performItemClick(null, unitedStates, unitedStates);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("US", preferences.getString("pref_countryList", null));
        assertEquals("United States", country.getSummary().toString());
        // After the choice the US entries include Walmart, and all three are selected and
        // summarised.
        assertEquals(Arrays.asList("Amazon", "eBay", "Walmart"), Arrays.asList(marketplaces.getEntries()));
        assertEquals(new HashSet<>(Arrays.asList("AMAZON", "EBAY", "WALMART")),
                preferences.getStringSet("pref_multiselect_compare_marketplaces", null));
        assertEquals("Amazon, eBay, Walmart", marketplaces.getSummary().toString());
    }

    @Test
    public void uncheckingCompareHidesTheMarketplaceChoice() {
        SettingsFragment fragment = open();
        Preference marketplaces = fragment.findPreference("pref_multiselect_compare_marketplaces");
        assertTrue(marketplaces.isVisible());

        tap(fragment, R.string.pref_compare_marketplaces_title);

        // The default of true means a false here was written by the tap, not left unset.
        assertFalse(preferences.getBoolean("pref_checkbox_compare_marketplaces", true));
        assertFalse(marketplaces.isVisible());
    }

    /**
     * Recursive search for a TextView whose text equals the given one exactly, anywhere under the
     * view.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void lookingUpOldItemsCountsThemDownOnTheLocalApiOrPromptsWhenDataIsOutdated() throws Exception {
        // Two barcode items and one text item; the summary below counts only the two barcodes as
        // old items without product data.
        Item known = stored("4006381333931", SearchType.BARCODE);
        Item upc = stored("036000291452", SearchType.BARCODE);
        Item text = stored("headphones", SearchType.TEXT);
        ProductLookupServer lookupServer = ProductLookupServer.start(0);
        System.setProperty(ApiClient.BASE_URL_PROPERTY, lookupServer.getBaseUrl());
        try {
            SettingsFragment fragment = open();
            Preference lookUp = fragment.findPreference("pref_call_api_for_existing_items");
            waitFor(lookUp::isEnabled);
            assertEquals("2 old items without product data", lookUp.getSummary().toString());

            // Without the product API's key the data is outdated: a prompt instead of the dialog.
            FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("upc_item_db_user_key", ""));
            tap(fragment, R.string.pref_call_api_for_existing_items_title);
            // While those defaults hold, tapping opens no migration dialog and the outdated-data
            // prompt is shown in the window instead.
            assertNull(fragment.getParentFragmentManager().findFragmentByTag("migrateOldItemsDialogFragment"));
            assertTrue(shows(fragment.requireActivity().getWindow().getDecorView(), fragment.getString(R.string.outdatedDataPrompt)));

            FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
            tap(fragment, R.string.pref_call_api_for_existing_items_title);
            // Once the defaults come from remote_config_defaults the dialog fragment appears, goes
            // away when the lookups end, and the row turns disabled with the no-entry summary.
            assertNotNull(fragment.getParentFragmentManager().findFragmentByTag("migrateOldItemsDialogFragment"));
            waitFor(() -> fragment.getParentFragmentManager().findFragmentByTag("migrateOldItemsDialogFragment") == null);
            waitFor(() -> !lookUp.isEnabled());
            assertEquals(fragment.getString(R.string.migration_preference_no_entry_available), lookUp.getSummary().toString());
        } finally {
            // Runs even when an assertion fails, so later tests get the normal remote-config
            // defaults, no base URL override and no running server.
            FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
            System.clearProperty(ApiClient.BASE_URL_PROPERTY);
            lookupServer.stop();
        }
        // Checked after the server stops: the text item still has no API response and both
        // barcodes hold code 200 with product items.
        for (Item item : storedItems()) {
            if (item.getId().equals(text.getId())) {
                assertFalse(item.hasApiResponse());
            } else {
                assertEquals(200, (int) item.getApiResponseCode());
                assertTrue(item.getApiResponse().hasItems());
            }
        }
    }

    @Test
    public void oldItemsTheApiRefusesOrThatAreNoProductCodeStayOldAndTheDialogStillCloses() throws Exception {
        // The last digit differs from the known good 4006381333931, so the check digit fails; the
        // second term is stored as a barcode but is no product code.
        Item badCheckDigit = stored("4006381333932", SearchType.BARCODE);
        stored("WIFI:S:home", SearchType.BARCODE);
        ProductLookupServer lookupServer = ProductLookupServer.start(0);
        System.setProperty(ApiClient.BASE_URL_PROPERTY, lookupServer.getBaseUrl());
        try {
            SettingsFragment fragment = open();
            Preference lookUp = fragment.findPreference("pref_call_api_for_existing_items");
            waitFor(lookUp::isEnabled);

            tap(fragment, R.string.pref_call_api_for_existing_items_title);
            waitFor(() -> fragment.getParentFragmentManager().findFragmentByTag("migrateOldItemsDialogFragment") == null);
            // The dialog closes even though no lookup succeeds, and the row is enabled again with
            // both items still counted as old.
            waitFor(lookUp::isEnabled);
            assertEquals("2 old items without product data", lookUp.getSummary().toString());
        } finally {
            System.clearProperty(ApiClient.BASE_URL_PROPERTY);
            lookupServer.stop();
        }
        for (Item item : storedItems()) {
            assertFalse(item.hasApiResponse());
            // The refused item keeps the server's 400 as its code, the other has -1, and neither
            // has an API response.
            assertEquals(item.getId().equals(badCheckDigit.getId()) ? 400 : -1, (int) item.getApiResponseCode());
        }
    }

    @Test
    public void deleteArchivedAsksThenDeletesAndIsDisabledWithoutArchivedItems() {
        Item active = stored("4006381333931", SearchType.BARCODE);
        Item archived = stored("headphones", SearchType.TEXT);
        // Archiving the text item gives the delete row something to act on, so it becomes enabled.
        ItemsRepository.getInstance(context).archiveItem(archived, Archived.ARCHIVED);
        SettingsFragment fragment = open();
        Preference delete = fragment.findPreference("pref_delete_archived_items");
        waitFor(delete::isEnabled);

        tap(fragment, R.string.pref_delete_archived_items_title);
        // The confirmation is a framework AlertDialog, caught through ShadowAlertDialog, and its
        // positive button starts the deletion.
        android.app.AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(fragment.getString(R.string.preference_delete_archived_dialog_message),
                shadowOf(question).getMessage().toString());
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Once deletion ends no archived items remain, so the row is disabled and only the active
        // item is left in storage.
        waitFor(() -> !delete.isEnabled());
        assertEquals(Arrays.asList(active), storedItems());
    }
}
