package items;

/**
 * Used with the filter menu in the items list.
 */
public enum ItemsFilter {
    /**
     * Chosen from the filter popup; ALL_ITEMS is the fallback for any other entry.
     */
    ALL_ITEMS, ARCHIVED_ITEMS, FAVORITE_ITEMS
}
