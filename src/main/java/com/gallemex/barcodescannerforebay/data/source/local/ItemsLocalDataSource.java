/*
 * Adapts the Room item DAO to the ItemsDataSource calls. Reads fetch on the background executor,
 * then hop to the main-thread executor before calling back, so callers can use LiveData.setValue
 * there. Writes queue one DAO call keyed by the item's id and return at once, with no report of
 * success or failure.
 */
package com.gallemex.barcodescannerforebay.data.source.local;

import androidx.annotation.NonNull;

import com.gallemex.barcodescannerforebay.data.Archived;
import com.gallemex.barcodescannerforebay.data.Item;
import com.gallemex.barcodescannerforebay.data.api.ApiResponse;
import com.gallemex.barcodescannerforebay.data.source.ItemsDataSource;

import java.util.List;

import app.support.AppExecutors;
import dao.ItemDao;

/**
 * The items stored in the Room database. Every query runs on the background executor, one after
 * another; callbacks come on the main thread.
 */
public class ItemsLocalDataSource implements ItemsDataSource {

    private final AppExecutors mAppExecutors;

    private final ItemDao mItemDao;

    public ItemsLocalDataSource(@NonNull AppExecutors appExecutors, @NonNull ItemDao itemDao) {
        mAppExecutors = appExecutors;
        mItemDao = itemDao;
    }

    /**
     * An empty table is delivered as an empty list.
     */
    @Override
    public void getAllItems(@NonNull LoadItemsCallback callback) {
        mAppExecutors.getBackgroundExecutor().execute(() -> {
            final List<Item> items = mItemDao.getItems();
            mAppExecutors.getMainThreadExecutor().execute(() -> callback.onItemsLoaded(items));
        });
    }

    @Override
    public void getItem(@NonNull String itemId, @NonNull GetItemCallback callback) {
        mAppExecutors.getBackgroundExecutor().execute(() -> {
            final Item item = mItemDao.getItemById(itemId);
            mAppExecutors.getMainThreadExecutor().execute(() -> {
                // A missing row (null from the DAO) becomes onDataNotAvailable, which sends the
                // repository on to the in-memory source.
                if (item != null) {
                    callback.onItemLoaded(item);
                } else {
                    callback.onDataNotAvailable();
                }
            });
        });
    }

    @Override
    public void saveItem(@NonNull Item item) {
        // Only queues the insert. The caller returns before the row exists, and a read queued
        // later on the same executor sees it.
        mAppExecutors.getBackgroundExecutor().execute(() -> mItemDao.insertItem(item));
    }

    @Override
    public void attachApiResponseAndSetResponseCode(@NonNull Item item, ApiResponse apiResponse, int statusCode) {
        // Only item's id is read, so the repository can pass the original item while the cache
        // holds the updated copy.
        mAppExecutors.getBackgroundExecutor().execute(() -> mItemDao.updateApiResponse(item.getId(), apiResponse, statusCode));
    }

    @Override
    public void changeFavorite(@NonNull Item item, boolean favorite) {
        mAppExecutors.getBackgroundExecutor().execute(() -> mItemDao.updateFavorite(item.getId(), favorite));
    }

    @Override
    public void changeNote(@NonNull Item item, String editItemNote) {
        mAppExecutors.getBackgroundExecutor().execute(() -> mItemDao.updateNote(item.getId(), editItemNote));
    }

    @Override
    public void archiveItem(@NonNull Item item, Archived newValue) {
        mAppExecutors.getBackgroundExecutor().execute(() -> mItemDao.updateArchived(item.getId(), newValue));
    }

    @Override
    public void clearArchivedItems() {
        // Deletes every row marked ARCHIVED; ACTIVE rows stay.
        mAppExecutors.getBackgroundExecutor().execute(() -> mItemDao.deleteItemsByArchived(Archived.ARCHIVED));
    }

    @Override
    public void purgeAllItems() {
        // Empties the whole table, archived or not.
        mAppExecutors.getBackgroundExecutor().execute(mItemDao::deleteItems);
    }
}
