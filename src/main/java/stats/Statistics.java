/*
 * Counts the stored items in one pass of the constructor: all items, the split by search type,
 * favourites, and archived items. The two scan counts are kept as passed. Every item falls into
 * either barcode or text, so barcodeItems plus textItems equals items, while favourites and
 * archived items can overlap. An empty list leaves all item counts at zero.
 */
package stats;

import com.gallemex.barcodescannerforebay.data.Item;
import com.gallemex.barcodescannerforebay.data.SearchType;

import java.util.List;

/**
 * What the app records: the stored items counted by type, favourite and archived, and the scan
 * counters (scans looked up, and scans that brought product data).
 */
public class Statistics {

    private int items;
    private int barcodeItems;
    private int textItems;
    private int favorites;
    private int archived;
    private final int scans;
    private final int successfulScans;

    public Statistics(List<Item> storedItems, int scans, int successfulScans) {
        for (Item item : storedItems) {
            items++;
            if (item.getSearchType() == SearchType.BARCODE) {
                barcodeItems++;
            } else {
                textItems++;
            }
            if (item.getFavorite()) {
                favorites++;
            }
            if (item.isArchived()) {
                archived++;
            }
        }
        this.scans = scans;
        this.successfulScans = successfulScans;
    }

    public int getItems() {
        return items;
    }

    public int getBarcodeItems() {
        return barcodeItems;
    }

    public int getTextItems() {
        return textItems;
    }

    public int getFavorites() {
        return favorites;
    }

    public int getArchived() {
        return archived;
    }

    public int getScans() {
        return scans;
    }

    public int getSuccessfulScans() {
        return successfulScans;
    }
}
