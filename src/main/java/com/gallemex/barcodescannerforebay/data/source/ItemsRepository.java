/*
 * Serves items from a map cache when a full load has built it and no refresh is pending, otherwise
 * from the Room source, falling back to the in-memory source when the database reports no data.
 * Each write goes to both sources and then replaces the cached entry. Cached reads therefore see a
 * write at once, although the database work is only queued. Single reads and writes never create
 * the cache; only a full load does. One instance is shared through getInstance.
 */
package com.gallemex.barcodescannerforebay.data.source;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.gallemex.barcodescannerforebay.data.Archived;
import com.gallemex.barcodescannerforebay.data.Item;
import com.gallemex.barcodescannerforebay.data.api.ApiResponse;
import com.gallemex.barcodescannerforebay.data.source.local.ItemsLocalDataSource;
import com.gallemex.barcodescannerforebay.data.source.local.ToDoDatabase;
import com.gallemex.barcodescannerforebay.data.source.remote.ItemsRemoteDataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.support.AppExecutors;

/**
 * The items the view models read and change: stored in the Room database, mirrored in the
 * in-memory source and cached here. Lists come newest first.
 */
public class ItemsRepository implements ItemsDataSource {

    /**
     * Created once by getInstance under the class lock and cleared by destroyInstance.
     */
    private static ItemsRepository INSTANCE = null;

    private final ItemsDataSource mItemsRemoteDataSource;

    private final ItemsDataSource mItemsLocalDataSource;

    /**
     * Null until the items were first loaded.
     */
    private Map<String, Item> mCachedItems;

    /**
     * Set by refreshItems: the next getAllItems reads the database again.
     */
    private boolean mCacheIsDirty = false;

    private ItemsRepository(@NonNull ItemsDataSource itemsRemoteDataSource,
                            @NonNull ItemsDataSource itemsLocalDataSource) {
        mItemsRemoteDataSource = itemsRemoteDataSource;
        mItemsLocalDataSource = itemsLocalDataSource;
    }

    /**
     * The context is used only on the first call, to open the database. Later calls return the
     * existing repository whatever context they pass.
     */
    public static synchronized ItemsRepository getInstance(Context context) {
        if (INSTANCE == null) {
            ToDoDatabase database = ToDoDatabase.getInstance(context);
            INSTANCE = new ItemsRepository(ItemsRemoteDataSource.getInstance(),
                    new ItemsLocalDataSource(new AppExecutors(), database.itemDao()));
        }
        return INSTANCE;
    }

    /**
     * Forgets the repository, closes the database and empties the in-memory source, so the next
     * getInstance starts from what is stored on disk.
     */
    @VisibleForTesting
    public static synchronized void destroyInstance() {
        INSTANCE = null;
        // The in-memory source is its own singleton, so it is emptied here; otherwise its items
        // would outlive the repository.
        ItemsRemoteDataSource.getInstance().purgeAllItems();
        ToDoDatabase.destroyInstance();
    }

    public void refreshItems() {
        // Only marks the cache. Nothing reloads until the next getAllItems, and getItem and the
        // writes keep using the old map until then.
        mCacheIsDirty = true;
    }

    @Override
    public void getAllItems(@NonNull LoadItemsCallback callback) {
        // Answered from memory only when a full load has happened and refreshItems was not called
        // since.
        if (mCachedItems != null && !mCacheIsDirty) {
            callback.onItemsLoaded(newestFirst(mCachedItems.values()));
            return;
        }
        mItemsLocalDataSource.getAllItems(new LoadItemsCallback() {
            @Override
            public void onItemsLoaded(List<Item> items) {
                // Replaces the whole cache with the loaded rows, dropping anything cached by
                // earlier writes. The caller gets the map's values sorted, not the DAO's order.
                refreshCache(items);
                callback.onItemsLoaded(newestFirst(mCachedItems.values()));
            }

            @Override
            public void onDataNotAvailable() {
                // Reached only when the local source reports no data.
                getItemsFromRemoteDataSource(callback);
            }
        });
    }

    private void getItemsFromRemoteDataSource(@NonNull LoadItemsCallback callback) {
        mItemsRemoteDataSource.getAllItems(new LoadItemsCallback() {
            @Override
            public void onItemsLoaded(List<Item> items) {
                refreshCache(items);
                callback.onItemsLoaded(newestFirst(mCachedItems.values()));
            }

            @Override
            public void onDataNotAvailable() {
                callback.onDataNotAvailable();
            }
        });
    }

    @Override
    public void getItem(@NonNull String itemId, @NonNull GetItemCallback callback) {
        // The dirty flag is not checked here, so a cached item is returned even after
        // refreshItems.
        Item cachedItem = mCachedItems == null ? null : mCachedItems.get(itemId);
        if (cachedItem != null) {
            callback.onItemLoaded(cachedItem);
            return;
        }
        mItemsLocalDataSource.getItem(itemId, new GetItemCallback() {
            @Override
            public void onItemLoaded(Item item) {
                // Kept only if a full load already built the map; see cache.
                cache(item);
                callback.onItemLoaded(item);
            }

            @Override
            public void onDataNotAvailable() {
                mItemsRemoteDataSource.getItem(itemId, new GetItemCallback() {
                    @Override
                    public void onItemLoaded(Item item) {
                        // A null item from the in-memory source counts as not found.
                        if (item == null) {
                            callback.onDataNotAvailable();
                            return;
                        }
                        cache(item);
                        callback.onItemLoaded(item);
                    }

                    @Override
                    public void onDataNotAvailable() {
                        callback.onDataNotAvailable();
                    }
                });
            }
        });
    }

    @Override
    public void saveItem(@NonNull Item item) {
        mItemsRemoteDataSource.saveItem(item);
        mItemsLocalDataSource.saveItem(item);
        cache(item);
    }

    @Override
    public void attachApiResponseAndSetResponseCode(@NonNull Item item, ApiResponse apiResponse, int statusCode) {
        // Builds a new Item with the same id in which only the answer and its code differ, so
        // cache replaces the old entry under that id. The local source uses only the id, so it
        // gets the original item.
        Item changed = copy(item, item.getFavorite(), item.getNote(), item.getArchived(), apiResponse, statusCode);
        mItemsRemoteDataSource.attachApiResponseAndSetResponseCode(changed, apiResponse, statusCode);
        mItemsLocalDataSource.attachApiResponseAndSetResponseCode(item, apiResponse, statusCode);
        cache(changed);
    }

    @Override
    public void changeFavorite(@NonNull Item item, boolean favorite) {
        // Same pattern as attachApiResponseAndSetResponseCode, with only the favorite flag changed
        // in the copy.
        Item changed = copy(item, favorite, item.getNote(), item.getArchived(), item.getApiResponse(), item.getApiResponseCode());
        mItemsRemoteDataSource.changeFavorite(changed, favorite);
        mItemsLocalDataSource.changeFavorite(item, favorite);
        cache(changed);
    }

    @Override
    public void changeNote(@NonNull Item item, String editItemNote) {
        Item changed = copy(item, item.getFavorite(), editItemNote, item.getArchived(), item.getApiResponse(), item.getApiResponseCode());
        mItemsRemoteDataSource.changeNote(changed, editItemNote);
        mItemsLocalDataSource.changeNote(item, editItemNote);
        cache(changed);
    }

    @Override
    public void archiveItem(@NonNull Item item, Archived newValue) {
        Item changed = copy(item, item.getFavorite(), item.getNote(), newValue, item.getApiResponse(), item.getApiResponseCode());
        mItemsRemoteDataSource.archiveItem(changed, newValue);
        mItemsLocalDataSource.archiveItem(item, newValue);
        cache(changed);
    }

    @Override
    public void clearArchivedItems() {
        mItemsRemoteDataSource.clearArchivedItems();
        mItemsLocalDataSource.clearArchivedItems();
        if (mCachedItems != null) {
            // Removing through the values view deletes the matching map entries. Items archived
            // through archiveItem are caught because their cached copy carries the new flag.
            mCachedItems.values().removeIf(Item::isArchived);
        }
    }

    @Override
    public void purgeAllItems() {
        mItemsRemoteDataSource.purgeAllItems();
        mItemsLocalDataSource.purgeAllItems();
        if (mCachedItems != null) {
            // Cleared rather than set to null, so later getAllItems calls answer with an empty
            // list from memory until refreshItems.
            mCachedItems.clear();
        }
    }

    private void refreshCache(List<Item> items) {
        // Keyed by id, so when two loaded items share an id the later one wins.
        mCachedItems = new LinkedHashMap<>();
        for (Item item : items) {
            mCachedItems.put(item.getId(), item);
        }
        // A refresh counts as done after either the local load or the remote load.
        mCacheIsDirty = false;
    }

    /**
     * Before the first load there is no cache: the next getAllItems reads the database.
     */
    private void cache(Item item) {
        if (mCachedItems != null) {
            mCachedItems.put(item.getId(), item);
        }
    }

    private static List<Item> newestFirst(Iterable<Item> items) {
        List<Item> list = new ArrayList<>();
        for (Item item : items) {
            list.add(item);
        }
        // Uses Item's natural ordering, reversed. The returned list is new, so callers can change
        // it without touching the cache.
        Collections.sort(list, Collections.reverseOrder());
        return list;
    }

    private static Item copy(Item item, boolean favorite, String note, Archived archived,
                             ApiResponse apiResponse, Integer apiResponseCode) {
        // Keeps the id, search term, type, image, time and result code. Only the five passed
        // values can differ from the original.
        return new Item(item.getId(), item.getSearchterm(), item.getSearchType(), item.getImage(),
                item.getDatetime(), favorite, note, item.getResultcode(), archived, apiResponse,
                apiResponseCode);
    }
}
