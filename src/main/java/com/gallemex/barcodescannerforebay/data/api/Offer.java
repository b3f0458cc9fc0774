package com.gallemex.barcodescannerforebay.data.api;

import java.util.Objects;

/**
 * One shop offer of a looked-up product.
 */
public class Offer {

    private String merchant;
    private String link;

    public String getMerchant() {
        return merchant;
    }

    public String getLink() {
        return link;
    }

    /** An offer shows as a chip only with a merchant name and a link. */
    public static boolean isElegibleForDisplay(Offer offer) {
        return offer != null
                && offer.merchant != null && !offer.merchant.trim().isEmpty()
                && offer.link != null && !offer.link.trim().isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Offer offer = (Offer) o;
        return Objects.equals(merchant, offer.merchant) && Objects.equals(link, offer.link);
    }

    @Override
    public int hashCode() {
        return Objects.hash(merchant, link);
    }
}
