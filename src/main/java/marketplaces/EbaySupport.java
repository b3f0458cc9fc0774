/*
 * Tells whether the code's country has an eBay site. The result is false when the app offers no
 * such country.
 */
package marketplaces;

import com.gallemex.barcodescannerforebay.data.Countrycode;

import marketplace.MarketplaceCountry;
import marketplace.MarketplaceLookup;

public class EbaySupport {

    public static boolean isSupported(Countrycode countrycode) {
        MarketplaceCountry country = MarketplaceLookup.forCountrycode(countrycode);
        return country != null && country.hasEbay();
    }
}
