/*
 * Checks where ItemsAdapter inserts its ad row. rowTypes gives a fresh adapter a list and turns
 * each position's view type into a letter, so one string shows the row layout. The test sets the
 * billing processor's ad-free observable directly and compares lists of four, three and two items.
 */
package items;

import static com.gallemex.barcodescannerforebay.items.ItemsActivityTest.save;
import static org.junit.Assert.assertEquals;

import com.gallemex.barcodescannerforebay.data.Archived;
import com.gallemex.barcodescannerforebay.data.Item;
import com.gallemex.barcodescannerforebay.items.ItemsActivityTest;
import com.gallemex.barcodescannerforebay.items.ItemsViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import livedata.ObservableValue;
import viewmodel.ViewModelFactory;

@RunWith(RobolectricTestRunner.class)
public class ItemsAdapterRulesTest {

    @Before
    @After
    public void forgetInstances() throws Exception {
        // Uses the reset from the activity tests, both before and after each test.
        ItemsActivityTest.reset();
    }

    /** The row types the adapter shows for the items: "i" an item, "A" the ad row. */
    private static String rowTypes(ItemsViewModel viewModel, List<Item> items) {
        // Starts with an empty list and a null third argument. The rows come only from submitList.
        ItemsAdapter adapter = new ItemsAdapter(new ArrayList<>(), viewModel, null);
        // Passes a copy, so the adapter never holds the caller's list or subList view.
        adapter.submitList(new ArrayList<>(items));
        StringBuilder types = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            types.append(adapter.getItemViewType(i) == adapter.AD_VIEW_TYPE ? "A" : "i");
        }
        return types.toString();
    }

    @Test
    public void theAdRowTakesPosition2OfListsOfMoreThanTwoItemsWhileAdsAreOn() {
        ItemsViewModel viewModel = ViewModelFactory.getInstance(RuntimeEnvironment.getApplication())
                .create(ItemsViewModel.class);
        // Casts to ObservableValue so the test can set the ad-free value itself. A different
        // implementation would throw ClassCastException here.
        ObservableValue<Boolean> adFree = (ObservableValue<Boolean>) viewModel.getBillingProcessor().getAdFreeState();
        List<Item> items = new ArrayList<>();
        for (int day = 1; day <= 4; day++) {
            items.add(save("item " + day, "0" + day, false, Archived.ACTIVE));
        }

        adFree.setValue(false);
        // With ads on, four items give five rows with the ad at index 2, and three items give four
        // rows. Two items give no ad row, because the list must be longer than two.
        assertEquals("iiAii", rowTypes(viewModel, items));
        assertEquals("iiAi", rowTypes(viewModel, items.subList(0, 3)));
        assertEquals("ii", rowTypes(viewModel, items.subList(0, 2)));

        adFree.setValue(true);
        // Once ad-free is true, every row is an item row.
        assertEquals("iiii", rowTypes(viewModel, items));
    }
}
