package items;

import android.view.View;

import com.gallemex.barcodescannerforebay.data.Item;

/**
 * Listener for user actions in the list of items.
 */
public interface ItemActionListener {

    /**
     * Receives the toggled view so its checked state can be read.
     */
    void onCheckedChanged(Item item, View checkBox);

    void onItemClicked(Item item);

    void onItemDeleted(Item item);
}
