package com.gallemex.barcodescannerforebay.data.api;

import java.util.List;
import java.util.Objects;

/**
 * The product lookup API's answer: a code ("OK" or an error code) and the products found.
 */
public class ApiResponse {

    private String code;
    private List<ApiItem> items;

    public String getCode() {
        return code;
    }

    public List<ApiItem> getItems() {
        return items;
    }

    public boolean hasItems() {
        return items != null && !items.isEmpty();
    }

    /** The first product has shop offers. */
    public boolean hasAdditionalMarketplaces() {
        return hasItems() && items.get(0).getOffers() != null && !items.get(0).getOffers().isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ApiResponse that = (ApiResponse) o;
        return Objects.equals(code, that.code) && Objects.equals(items, that.items);
    }

    @Override
    public int hashCode() {
        return Objects.hash(code, items);
    }
}
