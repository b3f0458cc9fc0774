/*
 * Holds the state of the items list screen: the filtered item list, an empty flag derived from it,
 * the empty-state title, subtitle and icon, and one-shot events that the activity turns into
 * navigation. Items are fetched from ItemsRepository and filtered on arrival by the current
 * filter. setFilter only changes the labels, and the list follows on the next load, which resume
 * triggers. Construction also configures the rate dialog and, until a site has been set once, asks
 * LocaleSiteSetter to apply a locale site, which reports back through onSiteSet or
 * onSiteUnsupported. Results from the add/edit and scan screens arrive as result codes that map to
 * messages or to an open-item event.
 */
package com.gallemex.barcodescannerforebay.items;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import androidx.arch.core.util.Function;
import androidx.databinding.BindingAdapter;
import androidx.databinding.BindingMethod;
import androidx.databinding.BindingMethods;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import viewmodel.BaseViewModel;

import com.ferfalk.simplesearchview.SimpleSearchView;
import com.google.common.base.Preconditions;
import com.gallemex.barcodescannerforebay.MainApplication;
import com.gallemex.barcodescannerforebay.R;
import com.gallemex.barcodescannerforebay.billing.MyBillingProcessor;
import com.gallemex.barcodescannerforebay.data.Archived;
import com.gallemex.barcodescannerforebay.data.Item;
import com.gallemex.barcodescannerforebay.data.SearchType;
import com.gallemex.barcodescannerforebay.data.Searchterm;
import com.gallemex.barcodescannerforebay.data.source.ItemsDataSource;
import com.gallemex.barcodescannerforebay.data.source.ItemsRepository;
import com.kobakei.ratethisapp.Config;
import com.kobakei.ratethisapp.RateThisApp;

import items.ItemsFilter;

import java.util.ArrayList;
import java.util.List;

import app.support.LocaleSiteSetter;
import app.support.PreferencesManager;
import app.support.RemoteConfigHelper;

import viewmodel.Event;

/**
 * Tells data binding to set the srcCompat attribute on an ImageView through setImageDrawable.
 */
@BindingMethods({
        @BindingMethod(type = ImageView.class, attribute = "srcCompat", method = "setImageDrawable")
})
public class ItemsViewModel extends BaseViewModel<ItemsActivity> implements LocaleSiteSetter.Callback {

    @SuppressLint("StaticFieldLeak")
    private final Context context;
    private final ItemsRepository repository;
    private final MyBillingProcessor billingProcessor;
    private final PreferencesManager preferences;
    private final LocaleSiteSetter setupHelper;

    // Starts as an empty list, so empty reads true before the first load finishes.
    private final MutableLiveData<List<Item>> items = new MutableLiveData<>(new ArrayList<Item>());
    public final LiveData<Boolean> empty;

    private final MutableLiveData<Integer> titleResId = new MutableLiveData<>();
    private final MutableLiveData<Integer> subtitleResId = new MutableLiveData<>();
    private final MutableLiveData<Integer> iconResId = new MutableLiveData<>();

    private final MutableLiveData<Boolean> addItemVisible = new MutableLiveData<>();

    private final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    private final MutableLiveData<Boolean> dataError = new MutableLiveData<>();
    // Read inside the load callback, not when the load starts, so a filter changed in the meantime
    // applies to the arriving items.
    private ItemsFilter currentFilter = ItemsFilter.ALL_ITEMS;

    // Each event is wrapped in Event, and the activity reads it through getContentIfNotHandled.
    private final MutableLiveData<Event<String>> openItemEvent = new MutableLiveData<>();
    private final MutableLiveData<Event<Object>> scanEvent = new MutableLiveData<>();
    private final MutableLiveData<Event<Object>> siteSelectEvent = new MutableLiveData<>();

    public ItemsViewModel(Application context,
                          ItemsRepository repository,
                          MyBillingProcessor billingProcessor,
                          PreferencesManager preferences,
                          LocaleSiteSetter setupHelper) {
        super(context);

        this.context = context.getApplicationContext();
        this.repository = repository;
        this.billingProcessor = billingProcessor;
        this.preferences = preferences;
        this.setupHelper = setupHelper;

        // Recomputed from items each time the list changes while observed. For example, a load
        // with no matching items sets items to an empty list and empty to true.
        empty = Transformations.map(items, new Function<List<Item>, Boolean>() {
            @Override
            public Boolean apply(List<Item> input) {
                return input.isEmpty();
            }
        });

        // The rate dialog setup and the site check run first; setFilter then fills the label
        // LiveData with the ALL_ITEMS values.
        setupRateDialog();
        checkInitialSettings();
        setFilter(currentFilter);
    }

    // showLoadingUI controls the loading flag on both outcomes, and forceUpdate asks the
    // repository to refresh before it reads.
    private void loadItems(final boolean forceUpdate, final boolean showLoadingUI) {
        if (showLoadingUI) {
            loading.setValue(true);
        }
        if (forceUpdate) {
            repository.refreshItems();
        }

        // LiveData.setValue must be called on the main thread, so both callback methods have to
        // arrive there.
        repository.getAllItems(new ItemsDataSource.LoadItemsCallback() {

            @Override
            public void onItemsLoaded(List<Item> items) {

                List<Item> itemsToShow = new ArrayList<>();

                // We filter the items based on the current filter
                for (Item item : items) {
                    // ALL_ITEMS and any other filter keep active items. FAVORITE_ITEMS keeps items
                    // that are both favorite and active, so an archived favorite is hidden.
                    // ARCHIVED_ITEMS keeps archived items. For example, A (active), B (active,
                    // favorite) and C (archived, favorite) give A and B, then B only, then C only.
                    switch (currentFilter) {
                        case ALL_ITEMS:
                            if (item.isActive()) {
                                itemsToShow.add(item);
                            }
                            break;
                        case FAVORITE_ITEMS:
                            if (item.getFavorite() && item.isActive()) {
                                itemsToShow.add(item);
                            }
                            break;
                        case ARCHIVED_ITEMS:
                            if (item.isArchived()) {
                                itemsToShow.add(item);
                            }
                            break;
                        default:

                            if (item.isActive()) {
                                itemsToShow.add(item);
                            }
                            break;
                    }
                }
                if (showLoadingUI) {
                    loading.setValue(false);
                }
                // A successful load clears any earlier error before the list is published.
                dataError.setValue(false);
                ItemsViewModel.this.items.setValue(itemsToShow);
            }

            @Override
            public void onDataNotAvailable() {
                if (showLoadingUI) {
                    loading.setValue(false);
                }
                // The previous list stays in place; only the error flag changes.
                dataError.setValue(true);
            }
        });
    }

    private void checkInitialSettings() {
        // The flag is written only in onSiteSet, so an unsupported site leaves it false and the
        // check repeats on the next construction.
        boolean isInitialSettingsSet = preferences.getBoolean("pref_initial_settings_set", false);
        if (!isInitialSettingsSet) {
            setupHelper.setCallback(this);
            setupHelper.applyLocaleSite();
        }
    }

    @BindingAdapter("queryTextListener")
    public static void bindQueryTextListener(SimpleSearchView simpleSearchView, SimpleSearchView.OnQueryTextListener queryTextListener) {
        simpleSearchView.setOnQueryTextListener(queryTextListener);
    }

    // start rate this app
    private void setupRateDialog() {
        // Now configure and create the rate dialog
        Config rateConfig = new Config(RemoteConfigHelper.getRateThisAppInstallDays().intValue(), RemoteConfigHelper.getRateThisAppLaunchTimes().intValue(), Config.CombineMode.AND);
        rateConfig.setRemindInterval(2);
        RateThisApp.init(context, rateConfig, MainApplication.parseMarket("GOOGLE"));
    }

    //start searchview
    private final SimpleSearchView.OnQueryTextListener searchViewListener = new SimpleSearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextSubmit(String query) {
            Searchterm searchterm = new Searchterm(query, null);
            createItemFromSearch(searchterm);
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            return false;
        }

        @Override
        public boolean onQueryTextCleared() {
            return false;
        }
    };

    private void createItemFromSearch(Searchterm searchterm) {
        // Each submit creates and saves a new item, even for a query that was already submitted,
        // and then opens that item by its id.
        Item item = new Item(searchterm, SearchType.TEXT);
        repository.saveItem(item);
        emitOpenItem(item.getId());
    }

    public MutableLiveData<Integer> getTitleResId() {
        return titleResId;
    }

    public MutableLiveData<Integer> getIconResId() {
        return iconResId;
    }

    public MutableLiveData<Integer> getSubtitleResId() {
        return subtitleResId;
    }

    public SimpleSearchView.OnQueryTextListener getSearchViewListener() {return searchViewListener; }

    public LiveData<List<Item>> getItems() {
        return items;
    }

    public LiveData<Event<String>> getOpenItemEvent() {
        return openItemEvent;
    }

    public LiveData<Event<Object>> getScanEvent() {
        return scanEvent;
    }

    public LiveData<Event<Object>> getSiteSelectEvent() {
        return siteSelectEvent;
    }

    public LiveData<Boolean> getAddItemVisible() {
        return addItemVisible;
    }

    void onAddEditResult(int resultCode, Intent data) {
        // Codes 3, 4 and 5 each show a message; any other code shows nothing.
        switch (resultCode) {
            case 3:
                showMessage(R.string.item_added_or_archived);
                break;
            case 4:
                showMessage(R.string.item_updated);
                break;
            case 5:
                showMessage(R.string.item_unarchived);
                break;
        }
    }

    void onScanResult(int resultCode, Intent data) {
        // Code 105 carries the scanned item's id in the itemId extra and opens that item. Code 5
        // here is unrelated to code 5 in onAddEditResult, because each launcher reports to its own
        // method.
        switch (resultCode) {
            case 5:
                showMessage(R.string.camera_permission_denied);
                break;
            case 105:
                String itemId = data.getStringExtra("itemId");
                emitOpenItem(itemId);
                break;
        }
    }

    public void reloadItems(boolean forceUpdate) {
        // Always shows the loading indicator; resume reaches this through reloadWithoutRefresh.
        loadItems(forceUpdate, true);
    }

    public void emitOpenItem(String itemId) {
        this.openItemEvent.setValue(new Event<>(itemId));
    }

    public void emitScanBarcode() {
        this.scanEvent.setValue(new Event<>(new Object()));
    }

    public void setFilter(ItemsFilter filter) {
        // Only the labels, the icon and the add-button visibility change; the list is not
        // refiltered until the next load. Any filter outside the three cases keeps the previous
        // labels.
        currentFilter = filter;
        switch (currentFilter) {
            case ALL_ITEMS:
                // Ui changes
                titleResId.setValue(R.string.filter_all_items);
                subtitleResId.setValue(R.string.no_items);
                iconResId.setValue(R.drawable.ic_empty_all_items);
                addItemVisible.setValue(true);
                break;
            case FAVORITE_ITEMS:
                titleResId.setValue(R.string.filter_favorite_items);
                subtitleResId.setValue(R.string.no_favorite_items);
                iconResId.setValue(R.drawable.ic_empty_favorites);
                addItemVisible.setValue(false);
                break;
            case ARCHIVED_ITEMS:
                titleResId.setValue(R.string.filter_archived_items);
                subtitleResId.setValue(R.string.no_archived_items);
                iconResId.setValue(R.drawable.ic_empty_archive);
                addItemVisible.setValue(false);
                break;
            default:
                break;
        }
    }

    public void reloadWithoutRefresh() {
        reloadItems(false);
    }

    // The list screen loads its items each time it resumes.
    @Override
    public void resume() {
        // Runs on every resume, so changes made on other screens show up on return.
        reloadWithoutRefresh();
    }

    @Override
    public void onSiteSet() {
        // set prefs
        preferences.putBoolean("pref_initial_settings_set", true);
    }

    @Override
    public void onSiteUnsupported() {
        // Leaves the initial-settings flag unset; the activity shows the site select dialog
        // instead.
        siteSelectEvent.setValue(new Event<>(new Object()));
    }

    @Override
    public MyBillingProcessor getBillingProcessor() {
        return billingProcessor;
    }

    public void toggleArchived(Item item) {
        Preconditions.checkNotNull(item);
        Archived currentValue = item.getArchived();
        Archived newValue;
        // ARCHIVED flips to ACTIVE, and any other value becomes ARCHIVED.
        if (currentValue.equals(Archived.ARCHIVED)) {
            newValue = Archived.ACTIVE;
        } else {
            newValue = Archived.ARCHIVED;
        }
        // Nothing is reloaded here, so the shown list changes on the next load.
        repository.archiveItem(item, newValue);

        if (newValue == Archived.ARCHIVED) {
            showMessage(R.string.item_added_or_archived);
        } else {
            showMessage(R.string.item_unarchived);
        }
    }

    public void clearArchivedItems() {
        repository.clearArchivedItems();
        showMessage(R.string.archived_items_cleared);
        // Reloads without the loading indicator and without a refresh, so the shown list drops the
        // cleared items.
        loadItems(false, false);
    }

    public void setFavorite(Item item, boolean favorite) {
        Preconditions.checkNotNull(item);
        repository.changeFavorite(item, favorite);

        // Unmarking a favorite shows no message.
        if (favorite) {
            showMessage(R.string.marked_favorite);
        }
    }

}
