package marketplace;

/**
 * An eBay marketplace id such as EBAY_DE. Its text is the Remote Config key suffix
 * (ebay_url_without_ref_ebay_de).
 */
public final class MarketplaceId {

    private final String id;

    MarketplaceId(String countrycode) {
        this.id = "EBAY_" + countrycode.toUpperCase();
    }

    @Override
    public String toString() {
        return id;
    }
}
