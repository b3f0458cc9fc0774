/*
 * Data-binding adapter for the "titleOrBarcode" attribute that sets a CollapsingToolbarLayout
 * title from an Item. It uses the ItemTitles title when the item has a title source, and otherwise
 * the search term's string form. A null item leaves the current title unchanged, and a null layout
 * throws.
 */
package app.itemdetail;

import androidx.databinding.BindingAdapter;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.common.base.Preconditions;
import com.gallemex.barcodescannerforebay.data.Item;

import util.ItemTitles;

public class TitleBindingAdapter {

    @BindingAdapter("titleOrBarcode")
    public static void bindTitleOrBarcode(CollapsingToolbarLayout layout, Item item) {
        Preconditions.checkNotNull(layout);
        if (item != null) {
            String value;
            if (ItemTitles.hasTitleSource(item)) {
                value = ItemTitles.getTitleSource(item).getTitle();
            } else {
                value = item.getSearchterm().toString();
            }
            layout.setTitle(value);
        }
    }
}
