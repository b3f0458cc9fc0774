package items;

import androidx.databinding.BindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.gallemex.barcodescannerforebay.data.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * Binding adapter of the items list (app:items and app:adFree on the RecyclerView of items_frag):
 * hands the view model's items to the ItemsAdapter, as a copy, because submitList sorts the list
 * and inserts the ad row into it. The ad row comes and goes with the ad state, so the list is
 * handed over again when that changes too.
 */
public class ItemsListBindings {

    @BindingAdapter({"items", "adFree"})
    public static void setItems(RecyclerView recyclerView, List<Item> items, Boolean adFree) {
        ItemsAdapter adapter = (ItemsAdapter) recyclerView.getAdapter();
        if (adapter != null) {
            adapter.submitList(items == null ? null : new ArrayList<>(items));
        }
    }
}
