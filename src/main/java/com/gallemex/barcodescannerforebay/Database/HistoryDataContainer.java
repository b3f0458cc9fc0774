/*
 * Names the scan history table and its columns, which the database helper uses to build its schema
 * and queries and the adapter uses to read each row.
 */
package com.gallemex.barcodescannerforebay.Database;

import android.provider.BaseColumns;

final class HistoryDataContainer {
    public HistoryDataContainer() {

    }

    /**
     * Inherits _ID from BaseColumns, which the helper's schema makes the autoincrementing key.
     */
    public static abstract class FeedEntry implements BaseColumns {
        public static final String TABLE_NAME = "scanHistory";
        public static final String COLUMN_NAME_BARCODE = "barcode";
        public static final String COLUMN_NAME_PICTURE = "picture";
        public static final String COLUMN_NAME_DATETIME = "datetime";
        /**
         * Passed to insert as the null-column hack; being null, no column is named.
         */
        public static final String COLUMN_NAME_NULLABLE = null;
        public static final String COLUMN_NAME_FAVORITE = "favorite";
        public static final String COLUMN_NAME_BOUGHT = "bought";
        public static final String COLUMN_NAME_URL = "URL";
    }
}
