/*
 * Holds one product from a lookup answer as Gson fills it: title, category and shop offers. A
 * field the answer lacks stays null.
 */
package com.gallemex.barcodescannerforebay.data.api;

import java.util.List;
import java.util.Objects;

/**
 * One product of a lookup response.
 */
public class ApiItem {

    private String title;
    private String category;
    private List<Offer> offers;

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }

    public List<Offer> getOffers() {
        return offers;
    }

    /**
     * Value equality over all three fields, so ApiResponse.equals can compare its item lists
     * element by element. hashCode uses the same fields so equal items hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ApiItem apiItem = (ApiItem) o;
        return Objects.equals(title, apiItem.title) && Objects.equals(category, apiItem.category)
                && Objects.equals(offers, apiItem.offers);
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, category, offers);
    }
}
