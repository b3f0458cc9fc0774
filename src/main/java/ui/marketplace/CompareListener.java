package ui.marketplace;

/**
 * The switch "search with the search term instead of the product title" (binding variable
 * compareListener).
 */
public interface CompareListener {
    void onCompareChanged(boolean enabled);
}
