package app.settings;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.gallemex.barcodescannerforebay.data.Item;
import com.gallemex.barcodescannerforebay.data.SearchType;
import com.gallemex.barcodescannerforebay.data.source.ItemsDataSource;
import com.gallemex.barcodescannerforebay.data.source.ItemsRepository;
import com.gallemex.barcodescannerforebay.settings.SettingsActivity;

import java.util.ArrayList;
import java.util.List;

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

    /** Reloads the archived and the old items, and checks the content status. */
    public void refresh() {
        contentStatus.check();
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

    public void setItemRemovalListener(ItemRemovalListener itemRemovalListener) {
        this.itemRemovalListener = itemRemovalListener;
    }

    private void migrateOldItems() {
        // The product lookups join here once the API client is in the build.
    }
}
