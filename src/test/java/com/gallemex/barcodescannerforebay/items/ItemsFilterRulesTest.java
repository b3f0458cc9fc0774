/*
 * Robolectric check that each items filter picks the right stored items and the matching
 * empty-state title, subtitle, icon and add-item visibility. One test saves four items covering
 * each mix of favorite and archived, then runs check once per filter on the same ItemsViewModel,
 * reloading after each filter change.
 */
package com.gallemex.barcodescannerforebay.items;

import static com.gallemex.barcodescannerforebay.items.ItemsActivityTest.save;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.gallemex.barcodescannerforebay.R;
import com.gallemex.barcodescannerforebay.data.Archived;
import com.gallemex.barcodescannerforebay.data.Item;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import items.ItemsFilter;
import viewmodel.ViewModelFactory;

@RunWith(RobolectricTestRunner.class)
public class ItemsFilterRulesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void forgetInstances() throws Exception {
        ItemsActivityTest.reset();
    }

    /**
     * Applies the filter, reloads, lets pending work settle, then compares the shown search terms
     * in order, so the right set in the wrong order also fails; the three resource ids are unboxed
     * from their LiveData values before comparing.
     */
    private static void check(ItemsViewModel viewModel, ItemsFilter filter, List<String> terms,
                              int title, int subtitle, int icon, boolean addItemVisible) {
        viewModel.setFilter(filter);
        viewModel.reloadItems(false);
        ItemsActivityTest.settle();
        List<String> shown = new ArrayList<>();
        for (Item item : viewModel.getItems().getValue()) {
            shown.add(item.getSearchterm().toString());
        }
        assertEquals(terms, shown);
        assertEquals(title, (int) viewModel.getTitleResId().getValue());
        assertEquals(subtitle, (int) viewModel.getSubtitleResId().getValue());
        assertEquals(icon, (int) viewModel.getIconResId().getValue());
        assertEquals(addItemVisible, viewModel.getAddItemVisible().getValue());
    }

    @Test
    public void allShowsActiveItemsFavoritesActiveFavoritesAndArchivedEveryArchivedItem() {
        save("active", "01", false, Archived.ACTIVE);
        save("active favorite", "02", true, Archived.ACTIVE);
        save("archived favorite", "03", true, Archived.ARCHIVED);
        save("archived", "04", false, Archived.ARCHIVED);
        ItemsViewModel viewModel = ViewModelFactory.getInstance(app).create(ItemsViewModel.class);

        // Only active items appear under all items, and only the active favorite under favorites,
        // so the archived favorite is kept out of both; the add-item control is expected visible
        // for all items alone.
        check(viewModel, ItemsFilter.ALL_ITEMS, List.of("active favorite", "active"),
                R.string.filter_all_items, R.string.no_items, R.drawable.ic_empty_all_items, true);
        check(viewModel, ItemsFilter.FAVORITE_ITEMS, List.of("active favorite"),
                R.string.filter_favorite_items, R.string.no_favorite_items, R.drawable.ic_empty_favorites, false);
        // Archived shows both archived items whether or not they are favorites, in the order
        // listed here rather than the order they were saved.
        check(viewModel, ItemsFilter.ARCHIVED_ITEMS, List.of("archived", "archived favorite"),
                R.string.filter_archived_items, R.string.no_archived_items, R.drawable.ic_empty_archive, false);
    }
}
