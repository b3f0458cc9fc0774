/*
 * Covers plain data rules with no screen involved. Searchterm normalises barcodes by format and
 * collapses whitespace in text. Item formats its time by whether the item is from today and sorts
 * by parsed date. SupportedMarketplaces and MarketplaceLookup map a country code to its
 * marketplaces, and the list can be saved to preferences.
 */
package com.gallemex.barcodescannerforebay.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;

import com.google.zxing.BarcodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import app.support.PreferencesManager;
import marketplace.MarketplaceLookup;

@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void searchtermPadsEan8ExpandsUpcEAndTrimsWhitespace() {
        // EAN-8 is left-padded with zeros to 13 digits, UPC-E "01234565" is expanded to its
        // 12-digit UPC-A form, and EAN-13 stays unchanged. With a null format, runs of whitespace
        // collapse to one space and the ends are trimmed.
        assertEquals("0000096385074", new Searchterm("96385074", BarcodeFormat.EAN_8).toString());
        assertEquals("012345000065", new Searchterm("01234565", BarcodeFormat.UPC_E).toString());
        assertEquals("4006381333931", new Searchterm("4006381333931", BarcodeFormat.EAN_13).toString());
        assertEquals("red shoes", new Searchterm("  red \t  shoes \n", null).toString());
    }

    /**
     * Builds an active text item whose id and search term both come from the datetime text, given
     * as dd-MM-yyyy HH:mm:ss.
     */
    private static Item at(String datetime) {
        return new Item("id-" + datetime, new Searchterm(datetime, null), SearchType.TEXT, null,
                datetime, false, "", ResultcodeType.NO_VALUE, Archived.ACTIVE, null, null);
    }

    @Test
    public void itemShowsTimeOnlyForTodayAndOrdersByDateNotText() {
        // The framework's clock under Robolectric counts from 1970; set it to the real time the
        // app's own code reads.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Item today = new Item(new Searchterm("today", null), SearchType.TEXT);
        assertEquals(today.getJustTimeByLocale(), today.getJustTimeForTodayElseDatetime());
        // An item from today shows only its locale time, such as "6:45 PM".
        assertTrue(today.getJustTimeForTodayElseDatetime().matches("\\d{1,2}:\\d{2}\\s?[AP]M"));

        Item older = at("31-12-2021 18:45:00");
        // Items from other days show the short US date and time: 31-12-2021 18:45:00 becomes
        // "12/31/21, 6:45 PM".
        assertEquals("12/31/21, 6:45 PM", older.getJustTimeForTodayElseDatetime());

        Item newer = at("02-01-2022 08:00:00");
        List<Item> items = new ArrayList<>(Arrays.asList(newer, today, older));
        Collections.sort(items);
        // Sorting uses the parsed date, oldest first. As text, "02-01-2022" would come before
        // "31-12-2021"; by date it comes after, and today's item comes last.
        assertEquals(Arrays.asList(older, newer, today), items);
    }

    private List<String> marketplaces(String country) {
        List<String> names = new ArrayList<>();
        for (Marketplace marketplace : new SupportedMarketplaces(context, new Countrycode(context, country)).getSupportedMarketplaces()) {
            names.add(marketplace.getName());
        }
        return names;
    }

    @Test
    public void supportedMarketplacesFollowTheCountry() {
        // Country codes match in either case: "us" and "DE" both resolve. A country with no
        // marketplaces, such as "jp", gives an empty list.
        assertEquals(Arrays.asList("AMAZON", "EBAY", "WALMART"), marketplaces("us"));
        assertEquals(Arrays.asList("AMAZON", "EBAY"), marketplaces("DE"));
        assertEquals(Arrays.asList("EBAY"), marketplaces("at"));
        assertEquals(Collections.emptyList(), marketplaces("jp"));

        // Saving stores the country's marketplace names as a string set under
        // pref_multiselect_compare_marketplaces.
        new SupportedMarketplaces(context, new Countrycode(context, "gb")).saveSupportedMarketplacesToSharedPreferences();
        assertEquals(Set.of("AMAZON", "EBAY"), PreferencesManager.getInstance(context)
                .getStringSet("pref_multiselect_compare_marketplaces", null));

        MarketplaceLookup lookup = MarketplaceLookup.getInstance(context);
        assertEquals("EBAY_GB", String.valueOf(lookup.getMarketplacesByCountry().get("GB").getEbayId()));
        assertEquals("Germany", lookup.getCountries().get("DE"));
        // Both maps have the same country keys in a fixed order that starts at AU.
        // ItemsActivityTest relies on this order to find a country's row in the site dialog.
        assertEquals(lookup.getMarketplacesByCountry().keySet(), lookup.getCountries().keySet());
        assertEquals("AU", lookup.getCountries().keySet().iterator().next());
    }
}
