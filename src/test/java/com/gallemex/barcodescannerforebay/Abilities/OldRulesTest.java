/*
 * Robolectric tests of LinkBuilder's search links for each stored country, of the
 * country-to-domain table and of Encryption's round trip; the link helper reads the country from
 * the default SharedPreferences.
 */
package com.gallemex.barcodescannerforebay.Abilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.net.Uri;

import androidx.preference.PreferenceManager;

import com.gallemex.barcodescannerforebay.Helper.Encryption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules of the older version's helpers: search links per country, country domains, Encryption. */
@RunWith(RobolectricTestRunner.class)
public class OldRulesTest {

    private final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /**
     * commit writes synchronously, so the LinkBuilder built next already sees the country; a null
     * country removes the key so that the default applies.
     */
    private String link(String country, String keyword) {
        if (country == null) sp.edit().remove("pref_countryList").commit();
        else sp.edit().putString("pref_countryList", country).commit();
        return new LinkBuilder(keyword, sp).getLink();
    }

    @Test
    public void linkBuilderTrimsTheKeywordAndPicksTheCountrysLinkOrTheUnsupportedFallback() {
        String us = link(null, "  lg   tv ");
        assertTrue(us, us.startsWith("http://rover.ebay.com/rover/1/711-53200-19255-0/1?"));
        // Surrounding spaces are trimmed and the inner run is collapsed, so the keyword becomes
        // lg+tv in the query and lg tv for display.
        assertTrue(us, us.endsWith("&icep_uq=lg+tv"));
        assertEquals("lg tv", new LinkBuilder(null, sp).justTrimForTextView(" lg   tv "));

        // the settings screen stores upper-case codes; the links are chosen by lower-case ones
        assertTrue(link("DE", "4006381333931").startsWith("http://rover.ebay.com/rover/1/707-53477-"));
        assertTrue(link("gb", "x").startsWith("http://rover.ebay.com/rover/1/710-53481-"));

        String unsupported = link("SE", "lg tv");
        // A country without a link yields the domain, a resource reference and the keyword joined
        // as text; this has no URI scheme, so it cannot open as a web link.
        assertEquals(".se@string/unsupportedlg+tv", unsupported);
        assertNull("no web link", Uri.parse(unsupported).getScheme());
    }

    @Test
    public void countrycodeToDomainKnowsLowerCaseCodesOnly() {
        assertEquals(".co.uk", CountrycodeToDomain.getTLD("gb"));
        assertEquals(".com", CountrycodeToDomain.getTLD("us"));
        assertNull(CountrycodeToDomain.getTLD("se"));
        // Only lower-case codes are found: se is not in the table, and DE misses because of its
        // case.
        assertNull(CountrycodeToDomain.getTLD("DE"));
    }

    @Test
    public void encryptionRoundTripsOnlyWithTheSameKey() {
        String plain = "a text to hide, 123";
        String hidden = Encryption.encrypt(plain, "key");
        assertNotEquals(plain, hidden);
        assertEquals(plain, Encryption.decrypt(hidden, "key"));
        // Decrypting with a different key must not give back the plain text.
        assertNotEquals(plain, Encryption.decrypt(hidden, "other"));
    }
}
