/*
 * Holds the state of one item's detail screen and forwards changes to ItemsRepository. loadItem
 * sets isLoading and asks the repository for the item, passing itself as the GetItemCallback. The
 * repository answers through onItemLoaded or onDataNotAvailable, which update item, itemLoaded,
 * isLoading and the local note and favorite copies. changeNote writes to the repository and then
 * reloads. Single-use Event LiveData signal archive, unarchive and favorite changes, and
 * hasUnsavedChanges compares the local copies against the loaded item.
 */
package app.itemdetail;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.common.base.Preconditions;
import com.google.zxing.BarcodeFormat;
import com.gallemex.barcodescannerforebay.MainApplication;
import com.gallemex.barcodescannerforebay.R;
import com.gallemex.barcodescannerforebay.billing.MyBillingProcessor;
import com.gallemex.barcodescannerforebay.data.Archived;
import com.gallemex.barcodescannerforebay.data.Item;
import com.gallemex.barcodescannerforebay.data.SearchType;
import com.gallemex.barcodescannerforebay.data.Searchterm;
import com.gallemex.barcodescannerforebay.data.source.ItemsDataSource;
import com.gallemex.barcodescannerforebay.data.source.ItemsRepository;
import com.gallemex.barcodescannerforebay.viewedititem.AddEditItemActivity;

import viewmodel.Event;
import org.apache.commons.lang3.BooleanUtils;

import livedata.LiveValue;
import livedata.ObservableValue;
import app.support.CrashlyticsLogger;
import app.support.NetworkMonitor;
import app.support.PreferencesManager;
import viewmodel.BaseViewModel;

public class ItemDetailViewModel extends BaseViewModel<AddEditItemActivity> implements ItemsDataSource.GetItemCallback {

    /**
     * A placeholder built from a fixed search term, so callers that dereference getValue before
     * the first load get an object rather than null.
     */
    private final ObservableValue<Item> item = new ObservableValue<>(new Item(new Searchterm("INITIAL_SHOULD_CHANGE", BarcodeFormat.EAN_13), SearchType.TEXT));
    private final ObservableValue<Boolean> itemLoaded = new ObservableValue<>(false);
    /**
     * Starts true, so the screen counts as loading until a repository callback clears it.
     */
    private final ObservableValue<Boolean> isLoading = new ObservableValue<>(true);
    /**
     * A copy of the loaded item's note, compared against the item in hasUnsavedChanges.
     */
    private final ObservableValue<String> note = new ObservableValue<>("");
    /**
     * Flipped locally by toggleFavorite, and written to the repository only by saveFavorite.
     */
    private final ObservableValue<Boolean> favorite = new ObservableValue<>(false);
    private final PreferencesManager preferencesManager;
    private final NetworkMonitor networkMonitor;
    private final MutableLiveData<Event<Object>> favoriteChangedEvent = new MutableLiveData<>();
    /**
     * Holds the application context taken in the constructor, not an activity, and the suppression
     * silences lint's warning about a Context field.
     */
    @SuppressLint("StaticFieldLeak")
    private final Context context;
    private final MutableLiveData<Event<Object>> archivedEvent = new MutableLiveData<>();
    private final MutableLiveData<Event<Object>> unarchivedEvent = new MutableLiveData<>();
    private final ItemsRepository repository;
    private final MyBillingProcessor billingProcessor;

    public ItemDetailViewModel(Application context, ItemsRepository repository, MyBillingProcessor billingProcessor, PreferencesManager preferencesManager, NetworkMonitor networkMonitor) {
        super(context);

        this.context = context.getApplicationContext();
        this.repository = repository;
        this.billingProcessor = billingProcessor;
        this.preferencesManager = preferencesManager;
        this.networkMonitor = networkMonitor;
    }

    public void changeNote(String newNote) {
        // After writing, the item is reloaded by id so item, note and favorite refresh from stored
        // data through onItemLoaded.
        repository.changeNote(this.item.getValue(), newNote);
        loadItem(this.item.getValue().getId());
    }

    @Override
    public MyBillingProcessor getBillingProcessor() {
        return billingProcessor;
    }

    @Override
    public void onDataNotAvailable() {
        // Clearing both flags ends loading and keeps itemLoaded observers, such as the fragment's
        // tab setup, from acting.
        isLoading.setValue(false);
        itemLoaded.setValue(false);
    }

    /**
     * Persists the current favorite flag for the current item, then posts a new Event so observers
     * of getFavoriteChangedEvent react once.
     */
    public void saveFavorite() {
        // 1. save to db
        repository.changeFavorite(item.getValue(), getFavoriteState().getValue());

        // 2. Show user
        favoriteChangedEvent.setValue(new Event<>(new Object()));
    }

    @Override
    public void onItemLoaded(Item item) {
        // setItem also raises itemLoaded before isLoading is cleared.
        setItem(item);
        isLoading.setValue(false);

        // for edit note
        note.setValue(item.getNote());

        // for favorite icon
        favorite.setValue(item.getFavorite());
    }

    public void setItem(Item item) {
        this.item.setValue(item);
        // Records the item's details with Crashlytics so crash reports carry them.
        CrashlyticsLogger.logItemDetails(item);

        // Set after the item value, so itemLoaded observers that read getItem see the new item.
        itemLoaded.setValue(true);
    }

    public void loadItem(String itemId) {
        // A null id is ignored, leaving isLoading and the current item as they were.
        if (itemId != null) {
            isLoading.setValue(true);
            // Passes this as the callback, so the answer arrives in onItemLoaded or
            // onDataNotAvailable.
            repository.getItem(itemId, this);
        }
    }

    public void archiveItem() {
        final Item item = Preconditions.checkNotNull(this.item.getValue(), "Item is null");
        // The target state comes from the current value: ACTIVE becomes ARCHIVED, and any other
        // value becomes ACTIVE.
        repository.archiveItem(item, this.item.getValue().getArchived() == Archived.ACTIVE ? Archived.ARCHIVED : Archived.ACTIVE);
        archivedEvent.setValue(new Event<>(new Object()));
    }

    public void unarchiveItem() {
        final Item item = Preconditions.checkNotNull(this.item.getValue(), "Item is null");
        // Uses the same rule as archiveItem; only the Event it posts differs.
        repository.archiveItem(item, this.item.getValue().getArchived() == Archived.ACTIVE ? Archived.ARCHIVED : Archived.ACTIVE);
        unarchivedEvent.setValue(new Event<>(new Object()));
    }

    public void toggleFavorite() {
        // The snackbar appears only when switching on: false to true shows added_to_favorites,
        // while true to false shows nothing.
        favorite.setValue(!favorite.getValue());
        if (favorite.getValue()) showSnackbarMessage(R.string.added_to_favorites);
    }

    public LiveData<Boolean> getIsLoading() {
        return isLoading;
    }

    public LiveValue<Boolean> getFavoriteState() {
        return favorite;
    }

    public LiveData<Boolean> getItemLoaded() {
        return itemLoaded;
    }

    @NonNull
    public LiveData<Item> getItem() {
        return item;
    }

    public PreferencesManager getPreferencesManager() {
        return preferencesManager;
    }

    public LiveData<Event<Object>> getArchivedEvent() {
        return archivedEvent;
    }

    public LiveData<Event<Object>> getUnarchivedEvent() {
        return unarchivedEvent;
    }

    public LiveData<Event<Object>> getFavoriteChangedEvent() {
        return favoriteChangedEvent;
    }


    public boolean hasUnsavedChanges() {
        // True only when both the note and the favorite flag match the loaded item. For example, a
        // loaded note "a" against a local note "b" makes this false, so the method returns true.
        boolean fieldsUnchanged = BooleanUtils.and(new boolean[]{
                item.getValue().getNote().equals(note.getValue()),
                item.getValue().getFavorite() == favorite.getValue().booleanValue()});
        Log.d(MainApplication.logTagFor(getClass()), "#didFieldsContentChange? " + BooleanUtils.negate(fieldsUnchanged));

        return BooleanUtils.negate(fieldsUnchanged);
    }
}
