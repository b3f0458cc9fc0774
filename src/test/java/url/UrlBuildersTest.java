/*
 * Checks, under Robolectric, the exact URLs the marketplace builders produce: search URLs per
 * country and marketplace, referral parameters added to tapped links, and the offer-link builder
 * when no merchant value is configured. Each case gets a builder through the builder helper, which
 * asks UrlBuilderFactory for a country and then a marketplace, and compares whole strings.
 */
package url;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.gallemex.barcodescannerforebay.data.Countrycode;
import com.gallemex.barcodescannerforebay.data.Marketplace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules of the marketplace URLs, with the Remote Config defaults. */
@RunWith(RobolectricTestRunner.class)
public class UrlBuildersTest {

    /**
     * Referral query expected on eBay links when the referral flag is true; Amazon and Walmart
     * links never get it in these cases.
     */
    private static final String EBAY_REF = "mkcid=1&mkevt=1&toolid=10001&campid=0";

    private static MarketplaceUrlBuilder builder(String country, String marketplace) {
        // Countrycode takes an Android context, so the Robolectric application stands in for the
        // app.
        return UrlBuilderFactory.getInstance(new Countrycode(RuntimeEnvironment.getApplication(), country))
                .forMarketplace(new Marketplace(marketplace));
    }

    @Test
    public void searchUrlsPerMarketplaceAndCountry() {
        // The search text is form-encoded: the space becomes '+' and '&' becomes %26; with the
        // flag false no referral follows.
        assertEquals("https://www.ebay.de/sch/i.html?_nkw=Tom+%26+Jerry", builder("de", "EBAY").buildSearchUrl("Tom & Jerry", false));
        assertEquals("https://www.ebay.de/sch/i.html?_nkw=lego&" + EBAY_REF, builder("de", "EBAY").buildSearchUrl("lego", true));
        // "GB" and "gb" both give ebay.co.uk, so the country code is matched regardless of case.
        assertEquals("https://www.ebay.co.uk/sch/i.html?_nkw=lego&" + EBAY_REF, builder("GB", "EBAY").buildSearchUrl("lego", true));
        // "at" gets its own domain, ebay.at, while "us" gets ebay.com, not a country ending.
        assertEquals("https://www.ebay.at/sch/i.html?_nkw=lego", builder("at", "EBAY").buildSearchUrl("lego", false));
        assertEquals("https://www.ebay.com/sch/i.html?_nkw=lego", builder("us", "EBAY").buildSearchUrl("lego", false));

        // No affiliate tag is configured: Amazon links go without one.
        assertEquals("https://www.amazon.de/s?k=lego+42100", builder("de", "AMAZON").buildSearchUrl("lego 42100", true));
        assertEquals("https://www.amazon.co.uk/s?k=lego", builder("gb", "AMAZON").buildSearchUrl("lego", true));
        assertEquals("https://www.amazon.com/s?k=lego", builder("us", "AMAZON").buildSearchUrl("lego", false));

        // Walmart is only tried for "us", and the referral flag changes nothing.
        assertEquals("https://www.walmart.com/search?q=lego+42100", builder("us", "WALMART").buildSearchUrl("lego 42100", true));
    }

    @Test
    public void tappedLinksGetTheReferralOfTheirMarketplace() {
        // A link with no query gets '?' before the referral; one that already has '?hash=2' gets
        // '&' instead.
        assertEquals("https://www.ebay.de/itm/1?" + EBAY_REF, builder("de", "EBAY").convertUrl("https://www.ebay.de/itm/1", true));
        assertEquals("https://www.ebay.de/itm/1?hash=2&" + EBAY_REF, builder("de", "EBAY").convertUrl("https://www.ebay.de/itm/1?hash=2", true));
        // With the flag false the tapped link comes back unchanged.
        assertEquals("https://www.ebay.de/itm/1", builder("de", "EBAY").convertUrl("https://www.ebay.de/itm/1", false));
        // Amazon and Walmart links stay unchanged even with the flag true.
        assertEquals("https://www.amazon.de/dp/B01", builder("de", "AMAZON").convertUrl("https://www.amazon.de/dp/B01", true));
        assertEquals("https://www.walmart.com/ip/1", builder("us", "WALMART").convertUrl("https://www.walmart.com/ip/1", true));
    }

    @Test
    public void offerLinksNeedTheMerchantsUrl() {
        // No additional_marketplace_kitchen_shop value: the caller falls back to the plain link.
        assertThrows(NullPointerException.class, () -> OfferUriBuilder.build("Kitchen Shop", "https://shop.example/kettle"));
    }
}
