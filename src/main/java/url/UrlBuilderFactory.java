/*
 * Looks up the code's country once and creates a MarketplaceUrlBuilder for each marketplace asked
 * for. The country is null where the app offers none.
 */
package url;

import com.gallemex.barcodescannerforebay.data.Countrycode;
import com.gallemex.barcodescannerforebay.data.Marketplace;

import marketplace.MarketplaceCountry;
import marketplace.MarketplaceLookup;

/**
 * Hands out the URL builder of a marketplace for the country of the given code.
 */
public class UrlBuilderFactory {

    private final MarketplaceCountry country;

    private UrlBuilderFactory(MarketplaceCountry country) {
        this.country = country;
    }

    public static UrlBuilderFactory getInstance(Countrycode countrycode) {
        return new UrlBuilderFactory(MarketplaceLookup.forCountrycode(countrycode));
    }

    public MarketplaceUrlBuilder forMarketplace(Marketplace marketplace) {
        // valueOf needs getName to match a MarketplaceName constant exactly, case included; any
        // other name throws IllegalArgumentException.
        return new MarketplaceUrlBuilder(Marketplace.MarketplaceName.valueOf(marketplace.getName()), country);
    }
}
