/*
 * Binds one row of the item list. The item fills the search term, the time, the favorite box, the
 * delete or restore label and an optional image, and the listener receives the row's clicks. The
 * constructor maps tagged views into a seven-slot array, with slot 0 as the root. It gives each
 * clickable view a lambda that calls _internalCallbackOnClick with that view's slot, and that
 * method reads mItem and mListener at click time. setItem and setListener mark dirty bits, and
 * executeBindings redraws the views only for item changes or a full invalidation.
 */
package databinding;

import android.net.Uri;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.gallemex.barcodescannerforebay.BR;
import com.gallemex.barcodescannerforebay.R;
import com.gallemex.barcodescannerforebay.data.Item;

import items.ItemActionListener;

/**
 * Binding class in the data-binding generator's style (DataBinderMapperImpl creates it) for
 * layout/item: variables item and listener; main_row onClick="@{() -> listener.onItemClicked(item)}",
 * delete_button onClick="@{() -> listener.onItemDeleted(item)}" text="@{item.archived ? @string/item_restore : @string/item_delete}",
 * favorite_checkbox checked="@{item.favorite}" onClick="@{(v) -> listener.onCheckedChanged(item, v)}",
 * item_image imageURI="@{item.image}" visibility="@{item.hasImage}", item_searchterm
 * text="@{item.searchterm.toString()}", item_time text="@{item.justTimeForTodayElseDatetime}".
 */
public class ItemBinding extends ViewDataBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps view ids to slots in the bindings array; the slot numbers must match the casts in
        // the constructor and the cases in _internalCallbackOnClick.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.delete_button, 1);
        sViewsWithIds.put(R.id.main_row, 2);
        sViewsWithIds.put(R.id.item_image, 3);
        sViewsWithIds.put(R.id.item_searchterm, 4);
        sViewsWithIds.put(R.id.item_time, 5);
        sViewsWithIds.put(R.id.favorite_checkbox, 6);
    }

    @NonNull
    public final SwipeRevealLayout swipeLayout;
    @NonNull
    public final Button deleteButton;
    @NonNull
    public final LinearLayout mainRow;
    @NonNull
    public final ImageView itemImage;
    @NonNull
    public final TextView itemSearchterm;
    @NonNull
    public final TextView itemTime;
    @NonNull
    public final CheckBox favoriteCheckbox;

    @Nullable
    protected Item mItem;
    @Nullable
    protected ItemActionListener mListener;

    // 0x1 item, 0x2 listener, 0x4 null/all.
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root at 0 plus the six ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private ItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observed fields, which is why onFieldChange has nothing to report.
        super(bindingComponent, root, 0);
        this.swipeLayout = (SwipeRevealLayout) bindings[0];
        // Clears the root's tag before setRootTag stores the binding on it.
        this.swipeLayout.setTag(null);
        this.deleteButton = (Button) bindings[1];
        this.mainRow = (LinearLayout) bindings[2];
        this.itemImage = (ImageView) bindings[3];
        this.itemSearchterm = (TextView) bindings[4];
        this.itemTime = (TextView) bindings[5];
        this.favoriteCheckbox = (CheckBox) bindings[6];
        // Each lambda passes its view's slot number, and the handler looks up the item and
        // listener only when clicked, so later setItem or setListener calls take effect without
        // new listeners.
        this.mainRow.setOnClickListener(v -> _internalCallbackOnClick(2, v));
        this.deleteButton.setOnClickListener(v -> _internalCallbackOnClick(1, v));
        this.favoriteCheckbox.setOnClickListener(v -> _internalCallbackOnClick(6, v));
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static ItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item, root, attachToRoot);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for item and listener only.
        if (BR.item == variableId) {
            setItem((Item) variable);
        } else if (BR.listener == variableId) {
            setListener((ItemActionListener) variable);
        } else {
            return false;
        }
        return true;
    }

    public void setItem(@Nullable Item item) {
        this.mItem = item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Nullable
    public Item getItem() {
        return mItem;
    }

    public void setListener(@Nullable ItemActionListener listener) {
        this.mListener = listener;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.listener);
        super.requestRebind();
    }

    @Nullable
    public ItemActionListener getListener() {
        return mListener;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Item item = mItem;
        // 0x5 means an item change or a full invalidation; a listener change alone (0x2) redraws
        // nothing because the listener is read at click time. With a null item the views keep
        // whatever they showed before.
        if ((dirtyFlags & 0x5L) != 0 && item != null) {
            this.itemSearchterm.setText(item.getSearchterm().toString());
            this.itemTime.setText(item.getJustTimeForTodayElseDatetime());
            // The box is changed only when its state differs from the item's, so a matching state
            // is not set again.
            if (this.favoriteCheckbox.isChecked() != item.getFavorite()) {
                this.favoriteCheckbox.setChecked(item.getFavorite());
            }
            // The label shows restore for archived rows and delete for all others.
            this.deleteButton.setText(item.isArchived() ? R.string.item_restore : R.string.item_delete);
            // A row without an image clears the view and hides it, so a reused row does not keep
            // the previous row's picture.
            if (item.hasImage()) {
                this.itemImage.setImageURI(Uri.parse(item.getImage()));
                this.itemImage.setVisibility(View.VISIBLE);
            } else {
                this.itemImage.setImageURI(null);
                this.itemImage.setVisibility(View.GONE);
            }
        }
    }

    // Callback of the row's click expressions, by the source view's binding index.
    public final void _internalCallbackOnClick(int sourceId, View callbackArg0) {
        Item item = mItem;
        ItemActionListener listener = mListener;
        // Clicks before a listener is set do nothing; the item may still be null and is passed on
        // as it is.
        if (listener == null) {
            return;
        }
        switch (sourceId) {
            case 1:
                listener.onItemDeleted(item);
                break;
            case 2:
                listener.onItemClicked(item);
                break;
            case 6:
                // The checkbox case hands over the clicked view, so the listener can read its
                // checked state.
                listener.onCheckedChanged(item, callbackArg0);
                break;
            default:
                break;
        }
    }
}
