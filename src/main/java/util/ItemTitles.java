package util;

import com.gallemex.barcodescannerforebay.data.Item;
import com.gallemex.barcodescannerforebay.data.api.ApiItem;
import com.gallemex.barcodescannerforebay.data.api.ApiResponse;

/**
 * The title an item is shown and searched under: the first product of its API response, when that
 * product has a title.
 */
public final class ItemTitles {

    private ItemTitles() {
    }

    public static boolean hasApiTitle(Item item) {
        ApiResponse response = item.getApiResponse();
        if (response == null || !response.hasItems()) {
            return false;
        }
        String title = response.getItems().get(0).getTitle();
        return title != null && !title.isEmpty();
    }

    public static boolean hasTitleSource(Item item) {
        return hasApiTitle(item);
    }

    /** Only for an item with hasTitleSource. */
    public static ApiItem getTitleSource(Item item) {
        return item.getApiResponse().getItems().get(0);
    }
}
