package app.settings;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.gallemex.barcodescannerforebay.data.Item;
import com.gallemex.barcodescannerforebay.data.SearchType;
import com.gallemex.barcodescannerforebay.data.api.ApiResponse;
import com.gallemex.barcodescannerforebay.data.source.ItemsDataSource;
import com.gallemex.barcodescannerforebay.data.source.ItemsRepository;
import com.gallemex.barcodescannerforebay.settings.SettingsActivity;

import java.util.ArrayList;
import java.util.List;

import api.ApiClient;
import api.ApiService;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import viewmodel.BaseViewModel;

/**
 * The settings screen's data: archived items (for "delete archived") and old items, i.e. scanned
 * items without an API response (for "look up old items"). Setting the migration in progress
 * starts looking the old items up.
 */
public class SettingsViewModel extends BaseViewModel<SettingsActivity> {

    public interface ItemRemovalListener {
        void onItemRemoved(Item item);
    }

    private final ItemsRepository repository;
    private final MutableLiveData<List<Item>> archived = new MutableLiveData<>();
    private final MutableLiveData<List<Item>> old = new MutableLiveData<>();
    public final LiveData<List<Item>> archivedItems = archived;
    public final LiveData<List<Item>> oldItems = old;
    private final ContentStatus contentStatus = new ContentStatus();
    private ItemRemovalListener itemRemovalListener;
    /** The items the running migration has looked up so far. */
    private final List<Item> lookedUp = new ArrayList<>();

    private final MutableLiveData<Boolean> migrationInProgress = new MutableLiveData<Boolean>(false) {
        @Override
        public void setValue(Boolean inProgress) {
            boolean starting = Boolean.TRUE.equals(inProgress) && !Boolean.TRUE.equals(getValue());
            super.setValue(inProgress);
            if (starting) {
                migrateOldItems();
            }
        }
    };

    public SettingsViewModel(@NonNull Application application, @NonNull ItemsRepository repository) {
        super(application);
        this.repository = repository;
    }

    /** Reloads the archived and the old items. */
    public void refresh() {
        repository.getAllItems(new ItemsDataSource.LoadItemsCallback() {
            @Override
            public void onItemsLoaded(List<Item> items) {
                List<Item> archivedList = new ArrayList<>();
                List<Item> oldList = new ArrayList<>();
                for (Item item : items) {
                    if (item.isArchived()) {
                        archivedList.add(item);
                    }
                    if (isOld(item)) {
                        oldList.add(item);
                    }
                }
                archived.setValue(archivedList);
                old.setValue(oldList);
            }

            @Override
            public void onDataNotAvailable() {
                archived.setValue(new ArrayList<>());
                old.setValue(new ArrayList<>());
            }
        });
    }

    private static boolean isOld(Item item) {
        return item.getSearchType() == SearchType.BARCODE && !item.hasApiResponse();
    }

    public void deleteArchivedItems() {
        repository.clearArchivedItems();
        refresh();
    }

    public MutableLiveData<Boolean> getMigrationInProgress() {
        return migrationInProgress;
    }

    public ContentStatus getContentStatus() {
        return contentStatus;
    }

    /** The listener also hears of the items looked up before it was set (the dialog comes later). */
    public void setItemRemovalListener(ItemRemovalListener itemRemovalListener) {
        this.itemRemovalListener = itemRemovalListener;
        for (Item item : new ArrayList<>(lookedUp)) {
            itemRemovalListener.onItemRemoved(item);
        }
    }

    /**
     * Looks the old items up one after another (the API refuses requests that come too fast),
     * attaches each answer and hands each item to the removal listener. Stops when the migration
     * ends.
     */
    private void migrateOldItems() {
        lookedUp.clear();
        List<Item> waiting = oldItems.getValue();
        lookUpNext(waiting == null ? new ArrayList<>() : new ArrayList<>(waiting));
    }

    private void lookUpNext(final List<Item> waiting) {
        if (waiting.isEmpty() || !Boolean.TRUE.equals(migrationInProgress.getValue())) {
            return;
        }
        final Item item = waiting.remove(0);
        long barcode;
        try {
            barcode = Long.parseLong(item.getSearchterm().toString());
        } catch (NumberFormatException e) {
            // Not a product code: nothing to look up.
            onLookedUp(item, waiting);
            return;
        }
        ApiClient.getClient(false).create(ApiService.class).findByBarcode(barcode)
                .enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<ApiResponse> call, @NonNull Response<ApiResponse> response) {
                        repository.attachApiResponseAndSetResponseCode(item, response.body(), response.code());
                        onLookedUp(item, waiting);
                    }

                    @Override
                    public void onFailure(@NonNull Call<ApiResponse> call, @NonNull Throwable t) {
                        // The item stays old and can be looked up again later.
                        onLookedUp(item, waiting);
                    }
                });
    }

    private void onLookedUp(Item item, List<Item> waiting) {
        lookedUp.add(item);
        if (itemRemovalListener != null) {
            itemRemovalListener.onItemRemoved(item);
        }
        lookUpNext(waiting);
    }
}
