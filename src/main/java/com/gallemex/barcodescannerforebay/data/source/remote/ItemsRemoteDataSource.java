/*
 * Keeps items in a process-wide, insertion-ordered map keyed by item id, and serves them through
 * the ItemsDataSource callbacks. Reads hand their result to a Handler with zero delay, so
 * callbacks run on a later pass of the calling thread's looper rather than inside the call. Writes
 * change the map at once. Every update method stores the item object it is given under its id; the
 * extra arguments are not read here.
 */
package com.gallemex.barcodescannerforebay.data.source.remote;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.gallemex.barcodescannerforebay.data.Archived;
import com.gallemex.barcodescannerforebay.data.Item;
import com.gallemex.barcodescannerforebay.data.api.ApiResponse;
import com.gallemex.barcodescannerforebay.data.source.ItemsDataSource;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.common.collect.Lists;

/**
 * Implementation of a remote data source with static access to the data.
 */

public class ItemsRemoteDataSource implements ItemsDataSource {

    /**
     * Created on the first getInstance call and returned by every later one.
     */
    private static ItemsRemoteDataSource INSTANCE;

    /**
     * Static, so its contents outlive any one instance; LinkedHashMap keeps values in the order
     * ids were first inserted, and re-putting an existing id keeps its place.
     */
    private final static Map<String, Item> ITEMS_SERVICE_DATA = new LinkedHashMap<>();

    public static ItemsRemoteDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ItemsRemoteDataSource();
        }
        return INSTANCE;
    }

    // Prevent direct instantiation.
    private ItemsRemoteDataSource() {
    }

    @Override
    public void getAllItems(@NonNull LoadItemsCallback callback) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Copies the values into a new list, so the receiver does not hold the map's live
                // view.
                callback.onItemsLoaded(Lists.newArrayList(ITEMS_SERVICE_DATA.values()));
            }
        }, 0);
    }

    @Override
    public void getItem(@NonNull String itemId, @NonNull GetItemCallback callback) {
        // Looked up before posting, so the callback sees the map as it was at call time, and gets
        // null if the id is absent.
        final Item item = ITEMS_SERVICE_DATA.get(itemId);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onItemLoaded(item);
            }
        }, 0);
    }

    @Override
    public void saveItem(@NonNull Item item) {
        ITEMS_SERVICE_DATA.put(item.getId(), item);
    }

    @Override
    public void attachApiResponseAndSetResponseCode(@NonNull Item item, ApiResponse apiResponse, int statusCode) {
        ITEMS_SERVICE_DATA.put(item.getId(), item);
    }

    @Override
    public void changeFavorite(@NonNull Item item, boolean favorite) {
        ITEMS_SERVICE_DATA.put(item.getId(), item);
    }

    @Override
    public void changeNote(@NonNull Item item, String editItemNote) {
        ITEMS_SERVICE_DATA.put(item.getId(), item);
    }

    @Override
    public void archiveItem(@NonNull Item item, Archived newValue) {
        ITEMS_SERVICE_DATA.put(item.getId(), item);
    }

    @Override
    public void clearArchivedItems() {
        // Removes entries in place through the entry-set view; entries with any other Archived
        // value stay.
        ITEMS_SERVICE_DATA.entrySet().removeIf(entry -> entry.getValue().getArchived().equals(Archived.ARCHIVED));
    }

    @Override
    public void purgeAllItems() {
        ITEMS_SERVICE_DATA.clear();
    }


}
