/*
 * Holds the item being viewed and the list of marketplaces to search for it, shared by the tabs
 * fragment and every page fragment through an activity-scoped ViewModelProvider. loadItem asks the
 * repository for an item, and the answer comes back through the GetItemCallback methods. On
 * success the item is published first, and then loadMarketplaces turns the user's marketplace
 * preferences into Marketplace objects with search entry URLs. Pages report the links a user
 * follows through the URL event LiveData, which the web fragment reads with
 * getContentIfNotHandled.
 */
package ui.marketplace;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.gallemex.barcodescannerforebay.MainApplication;
import com.gallemex.barcodescannerforebay.data.Item;
import com.gallemex.barcodescannerforebay.data.Marketplace;
import com.gallemex.barcodescannerforebay.data.source.ItemsDataSource;
import com.gallemex.barcodescannerforebay.data.source.ItemsRepository;

import app.support.PreferencesManager;
import viewmodel.BaseViewModel;
import livedata.ObservableValue;
import url.MarketplaceUrlBuilder;
import url.UrlBuilderFactory;
import util.ItemTitles;
import viewmodel.Event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * this viewModel is shared between the {@link MarketplaceWebFragment} and the {@link MarketplaceTabsFragment}
 */
public class ItemViewModel extends BaseViewModel<MarketplaceWebFragment> implements ItemsDataSource.GetItemCallback {

    /**
     * Only the application context is stored, which lives at least as long as this ViewModel.
     */
    @SuppressLint("StaticFieldLeak")
    private final Context context;
    private final ItemsRepository repository;
    private final MutableLiveData<Item> itemLiveData = new MutableLiveData<>();
    /**
     * Loading starts as true and hasItem as false until the repository answers.
     */
    private final ObservableValue<Boolean> hasItemLiveData = new ObservableValue<>(false);
    private final ObservableValue<Boolean> loadingLiveData = new ObservableValue<>(true);
    private final MutableLiveData<List<Marketplace>> marketplacesLiveData = new MutableLiveData<>();
    private final MutableLiveData<Event<String>> urlLiveData = new MutableLiveData<>();
    private final MutableLiveData<Event<Boolean>> eventLiveData = new MutableLiveData<>();

    private boolean loaded = false;

    public ItemViewModel(Application application, ItemsRepository repository) {
        super(application);
        context = application.getApplicationContext();
        this.repository = repository;
    }

    /**
     * Comparing across several marketplaces is on when the preference was never stored.
     */
    private boolean isCompareEnabled() {
        return PreferencesManager.getInstance(context).getBoolean("pref_checkbox_compare_marketplaces", true);
    }

    @Override
    public void onDataNotAvailable() {
        itemLiveData.setValue(null);
        loadingLiveData.setValue(false);
        hasItemLiveData.setValue(false);
    }

    @Override
    public void onItemLoaded(Item loadedItem) {
        // The order matters: loadMarketplaces reads the item back from itemLiveData and throws if
        // it is null, so the item must be set first.
        setItem(loadedItem);
        loadingLiveData.setValue(false);
        loadMarketplaces(false);
    }

    public MutableLiveData<Event<String>> getUrlLiveData() {
        return urlLiveData;
    }

    public LiveData<Item> getItemLiveData() {
        return itemLiveData;
    }

    public LiveData<List<Marketplace>> getMarketplacesLiveData() {
        return marketplacesLiveData;
    }

    /**
     * When starredSearch is true, every marketplace searches by the item's search term instead of
     * the API title. For example, with compare enabled and a stored selection of {"B", "A"}, the
     * pages are A then B. With compare disabled or nothing selected, there is a single EBAY page.
     */
    void loadMarketplaces(boolean starredSearch) {
        List<String> list = new ArrayList<>();
        if (isCompareEnabled()) {
            // Fetch list of Marketplaces
            Set<String> selectedMarketplaces = PreferencesManager.getInstance(context).getStringSet("pref_multiselect_compare_marketplaces", null);

            // A null set means the preference was never stored. Sorting gives a stable tab order,
            // which a Set by itself does not promise.
            if (selectedMarketplaces != null) {
                list.addAll(selectedMarketplaces);
                Collections.sort(list);
            }
        }

        // add EBAY as default marketplace if compare is disabled or no marketplaces are set
        if (list.size() == 0 || !isCompareEnabled()) {
            list.add("EBAY");
        }

        Log.d(MainApplication.logTagFor(getClass()), "Marketplaces: " + list);

        List<Marketplace> marketplaces = new ArrayList<>();

        String title;
        for (String name : list) {
            Marketplace marketplace = new Marketplace(name);
            // The URL builder is chosen by the country code from the base class and by the
            // marketplace.
            MarketplaceUrlBuilder builder = UrlBuilderFactory.getInstance(getCountrycode()).forMarketplace(marketplace);
            // Throws NullPointerException if no item is loaded yet, for example when the compare
            // listener fires before the repository has answered.
            Item item = Objects.requireNonNull(itemLiveData.getValue());
            // The API title is used when it is present and starredSearch is false; otherwise the
            // search term is used. Both branches pass true to buildSearchUrl.
            if (ItemTitles.hasApiTitle(item) && !starredSearch) {
                title = item.getApiResponse().getItems().get(0).getTitle();
                marketplace.setEntryUrl(builder.buildSearchUrl(title, true));
            } else {
                title = item.getSearchterm().toString();
                marketplace.setEntryUrl(builder.buildSearchUrl(title, true));
            }

            marketplaces.add(marketplace);
        }


        // Observers of getMarketplacesLiveData receive the whole new list at once.
        marketplacesLiveData.setValue(marketplaces);
    }

    public void setItem(Item item) {
        itemLiveData.setValue(item);
        hasItemLiveData.setValue(item != null);
    }

    public void loadItem(String id) {
        // A null id is ignored and leaves the loading flag as it was. Otherwise the repository
        // answers through onItemLoaded or onDataNotAvailable.
        if (id != null) {
            loadingLiveData.setValue(true);
            repository.getItem(id, this);
        }
    }


}
