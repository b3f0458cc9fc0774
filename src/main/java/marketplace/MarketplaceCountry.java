package marketplace;

/**
 * A country with marketplace sites. Its text is the upper-case ISO code ("DE"), the Remote Config
 * key suffix once lower-cased (amazon_domain_de).
 */
public final class MarketplaceCountry {

    private final String code;
    private final MarketplaceId ebayId;
    private final boolean amazon;
    private final boolean walmart;

    MarketplaceCountry(String code, boolean ebay, boolean amazon, boolean walmart) {
        this.code = code.toUpperCase();
        this.ebayId = ebay ? new MarketplaceId(code) : null;
        this.amazon = amazon;
        this.walmart = walmart;
    }

    /** The eBay site of this country, or null where eBay has none. */
    public MarketplaceId getEbayId() {
        return ebayId;
    }

    public boolean hasEbay() {
        return ebayId != null;
    }

    public boolean hasAmazon() {
        return amazon;
    }

    public boolean hasWalmart() {
        return walmart;
    }

    @Override
    public String toString() {
        return code;
    }
}
