/*
 * Holds a fixed table of the countries LinkBuilder supports natively, built once when the class
 * loads. Each country has eBay, plus Amazon or Walmart where its code is in the matching list. The
 * static forCountrycode serves lookups by code. The singleton instance only adds getCountries,
 * which needs the application context to name countries in the device locale.
 */
package marketplace;

import android.content.Context;

import com.gallemex.barcodescannerforebay.Abilities.LinkBuilder;
import com.gallemex.barcodescannerforebay.data.Countrycode;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * The countries the app offers and their marketplace sites, keyed by upper-case ISO code. The eBay
 * countries are LinkBuilder's natively supported ones.
 */
public class MarketplaceLookup {

    /**
     * These lists are compared with LinkBuilder's codes as given, before upper-casing, so they
     * must be written in the same case as those codes.
     */
    private static final List<String> AMAZON_COUNTRIES =
            Arrays.asList("au", "be", "ca", "de", "es", "fr", "gb", "it", "nl", "us");
    private static final List<String> WALMART_COUNTRIES = Collections.singletonList("us");

    private static final Map<String, MarketplaceCountry> BY_COUNTRY = buildTable();

    private static MarketplaceLookup instance;

    private final Context context;

    private MarketplaceLookup(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized MarketplaceLookup getInstance(Context context) {
        if (instance == null) {
            instance = new MarketplaceLookup(context);
        }
        return instance;
    }

    private static Map<String, MarketplaceCountry> buildTable() {
        // The TreeMap keeps the upper-case codes sorted, and the wrapper below makes the table
        // read-only for every caller of getMarketplacesByCountry.
        Map<String, MarketplaceCountry> table = new TreeMap<>();
        for (String code : LinkBuilder.nativelySupportedCountries) {
            table.put(code.toUpperCase(), new MarketplaceCountry(code, true,
                    AMAZON_COUNTRIES.contains(code), WALMART_COUNTRIES.contains(code)));
        }
        return Collections.unmodifiableMap(table);
    }

    /** The country of the code, or null where the app offers none. */
    public static MarketplaceCountry forCountrycode(Countrycode countrycode) {
        // The table is keyed by upper-case code, so a country is found only when getCountrycode
        // returns that form.
        return BY_COUNTRY.get(countrycode.getCountrycode());
    }

    public Map<String, MarketplaceCountry> getMarketplacesByCountry() {
        return BY_COUNTRY;
    }

    /** Upper-case code → country name in the device language, ordered by name. */
    public Map<String, String> getCountries() {
        // Only the first locale of the configuration list is used to name the countries.
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        // The map is inverted twice. Names are sorted in this TreeMap, then put back as code to
        // name in that order. In English, AT "Austria" comes before DE "Germany".
        Map<String, String> byName = new TreeMap<>();
        for (String code : BY_COUNTRY.keySet()) {
            byName.put(new Locale("", code).getDisplayCountry(locale), code);
        }
        Map<String, String> countries = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : byName.entrySet()) {
            countries.put(entry.getValue(), entry.getKey());
        }
        return countries;
    }
}
