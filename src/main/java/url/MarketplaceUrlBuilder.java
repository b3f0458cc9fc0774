package url;

import com.gallemex.barcodescannerforebay.data.Marketplace.MarketplaceName;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import app.support.RemoteConfigHelper;
import marketplace.MarketplaceCountry;

/**
 * Search URLs of one marketplace in one country, and the conversion of a link tapped on its pages.
 * eBay and Amazon take their sites and referral values from Remote Config; with a referral, eBay
 * links carry the campaign and Amazon links the country's affiliate tag (none when it is unset).
 */
public class MarketplaceUrlBuilder {

    private static final String WALMART_SEARCH_URL = "https://www.walmart.com/search?q=";

    private final MarketplaceName marketplace;
    private final MarketplaceCountry country;

    MarketplaceUrlBuilder(MarketplaceName marketplace, MarketplaceCountry country) {
        this.marketplace = marketplace;
        this.country = country;
    }

    public String buildSearchUrl(String query, boolean withRef) {
        String url;
        switch (marketplace) {
            case EBAY:
                url = RemoteConfigHelper.getEbayUrlWithoutRef(country.getEbayId()) + encode(query);
                break;
            case AMAZON:
                url = "https://www." + RemoteConfigHelper.getAmazonDomain(country) + "/s?k=" + encode(query);
                break;
            default:
                url = WALMART_SEARCH_URL + encode(query);
                break;
        }
        return convertUrl(url, withRef);
    }

    /** Adds this marketplace's referral to the URL; Walmart links and links without one stay. */
    public String convertUrl(String clickedUrl, boolean withRef) {
        if (!withRef) {
            return clickedUrl;
        }
        switch (marketplace) {
            case EBAY:
                return addParameters(clickedUrl, "mkcid=1&mkevt=1&toolid=10001&campid=" + RemoteConfigHelper.getEbayCampaign());
            case AMAZON:
                String tag = RemoteConfigHelper.getAmazonAffiliateId(country);
                return tag.isEmpty() ? clickedUrl : addParameters(clickedUrl, "tag=" + tag);
            default:
                return clickedUrl;
        }
    }

    private static String addParameters(String url, String parameters) {
        return url + (url.contains("?") ? "&" : "?") + parameters;
    }

    public static String encode(String query) {
        try {
            return URLEncoder.encode(query, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
