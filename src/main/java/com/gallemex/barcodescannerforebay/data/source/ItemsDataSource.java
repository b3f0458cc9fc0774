/*
 * Declares the reads and writes an item store offers, so the repository can put the Room source
 * and the in-memory source behind the same calls. Reads answer through callbacks. Writes return
 * nothing.
 */
package com.gallemex.barcodescannerforebay.data.source;

import androidx.annotation.NonNull;

import com.gallemex.barcodescannerforebay.data.Archived;
import com.gallemex.barcodescannerforebay.data.Item;
import com.gallemex.barcodescannerforebay.data.api.ApiResponse;

import java.util.List;

/**
 * Main entry point for accessing items data.
 */
public interface ItemsDataSource {

    /**
     * The repository answers each getAllItems request through one of these. It turns a local
     * onDataNotAvailable into a read from the in-memory source.
     */
    interface LoadItemsCallback {

        void onItemsLoaded(List<Item> items);

        void onDataNotAvailable();
    }

    interface GetItemCallback {

        void onItemLoaded(Item item);

        void onDataNotAvailable();
    }

    void getAllItems(@NonNull LoadItemsCallback callback);

    void getItem(@NonNull String itemId, @NonNull GetItemCallback callback);

    void saveItem(@NonNull Item item);

    /**
     * statusCode is the HTTP code of the lookup. apiResponse may be null, as when
     * SettingsViewModel passes an empty response body.
     */
    void attachApiResponseAndSetResponseCode(@NonNull Item item, ApiResponse apiResponse, int statusCode);

    void changeFavorite(@NonNull Item item, boolean favorite);

    void changeNote(@NonNull Item item, String editItemNote);

    void archiveItem(@NonNull Item item, Archived newValue);

    void clearArchivedItems();

    void purgeAllItems();
}
