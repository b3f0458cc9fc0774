/*
 * Binds items_frag to an ItemsViewModel whose LiveData fields drive the list, the empty state, the
 * header, the icon and the add-item button. The constructor collects the views and installs a
 * fixed click handler on addItem. setViewModel and onFieldChange set bits in mDirtyFlags;
 * executeBindings reads and clears them, re-subscribes each LiveData to its local field slot and
 * updates only the views whose bits are set. A change in an observed LiveData comes back through
 * onFieldChange as its slot number, so slot numbers and flag bits must stay in step.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.gallemex.barcodescannerforebay.BR;
import com.gallemex.barcodescannerforebay.R;
import com.gallemex.barcodescannerforebay.data.Item;
import com.gallemex.barcodescannerforebay.items.ItemsViewModel;

import java.util.List;

import items.ItemsListBindings;

/**
 * Binding class in the data-binding generator's style (DataBinderMapperImpl creates it) for
 * layout/items_frag: variable viewModel; header_title text="@{viewModel.titleResId}",
 * empty_state visibility="@{viewModel.empty ? View.VISIBLE : View.GONE}", empty_icon
 * app:srcCompat="@{viewModel.iconResId}", empty_subtitle text="@{viewModel.subtitleResId}",
 * add_item visibility="@{viewModel.addItemVisible}" onClick="@{() -> viewModel.emitScanBarcode()}",
 * itemsList app:items="@{viewModel.items}" app:adFree="@{viewModel.adState.adFree}" visibility="@{viewModel.empty ? View.GONE : View.VISIBLE}".
 */
public class ItemsFragBinding extends ViewDataBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot numbers for mapBindings; slot 0 is the root LinearLayout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.header_title, 1);
        sViewsWithIds.put(R.id.empty_state, 2);
        sViewsWithIds.put(R.id.empty_icon, 3);
        sViewsWithIds.put(R.id.empty_subtitle, 4);
        sViewsWithIds.put(R.id.add_item, 5);
        sViewsWithIds.put(R.id.itemsList, 6);
    }

    @NonNull
    public final TextView headerTitle;
    @NonNull
    public final LinearLayout emptyState;
    @NonNull
    public final ImageView emptyIcon;
    @NonNull
    public final TextView emptySubtitle;
    @NonNull
    public final TextView addItem;
    @NonNull
    public final RecyclerView itemsList;

    @Nullable
    protected ItemsViewModel mViewModel;

    // 0x01 items, 0x02 empty, 0x04 titleResId, 0x08 subtitleResId, 0x10 iconResId,
    // 0x20 addItemVisible, 0x40 adState.adFree, 0x80 viewModel, 0x100 null/all.
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemsFragBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private ItemsFragBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Seven observable slots, numbered 0 to 6, matching the registrations in executeBindings
        // and the range accepted by onFieldChange.
        super(bindingComponent, root, 7);
        ((LinearLayout) bindings[0]).setTag(null);
        this.headerTitle = (TextView) bindings[1];
        this.emptyState = (LinearLayout) bindings[2];
        this.emptyIcon = (ImageView) bindings[3];
        this.emptySubtitle = (TextView) bindings[4];
        this.addItem = (TextView) bindings[5];
        this.itemsList = (RecyclerView) bindings[6];
        // The handler reads mViewModel at click time, so it follows later setViewModel calls
        // without being reinstalled, and does nothing while no model is set.
        this.addItem.setOnClickListener(v -> {
            ItemsViewModel viewModel = mViewModel;
            if (viewModel != null) {
                viewModel.emitScanBarcode();
            }
        });
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static ItemsFragBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.items_frag, root, attachToRoot);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x100 is one of the two bits in the 0x180 test that makes every block in
            // executeBindings run.
            mDirtyFlags = 0x100L;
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
        if (BR.viewModel == variableId) {
            setViewModel((ItemsViewModel) variable);
            return true;
        }
        return false;
    }

    public void setViewModel(@Nullable ItemsViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // 0x80 is the model bit; together with 0x100 it forms the all-views mask 0x180, so a
            // new model refreshes every view.
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Nullable
    public ItemsViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots outside 0 to 6 do not belong to this binding and are refused without touching the
        // flags.
        if (localFieldId < 0 || localFieldId > 6) {
            return false;
        }
        synchronized (this) {
            // The slot number becomes the bit: slot 6, adFree, sets 1 << 6 = 0x40, which the list
            // block tests through 0x41.
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ItemsViewModel viewModel = mViewModel;
        // True after invalidateAll or a new model, in which case each LiveData is looked up again
        // and every view refreshed.
        boolean all = (dirtyFlags & 0x180L) != 0;

        // The list depends on both items (0x01) and adFree (0x40), so a change to either rebinds
        // the list with both current values.
        if (all || (dirtyFlags & 0x41L) != 0) {
            LiveData<List<Item>> items = viewModel != null ? viewModel.getItems() : null;
            // Re-registering on every pass moves the observer to the current LiveData, or drops it
            // when that LiveData is null.
            updateLiveDataRegistration(0, items);
            LiveData<Boolean> adFree = viewModel != null ? viewModel.getAdState().isAdFree() : null;
            updateLiveDataRegistration(6, adFree);
            ItemsListBindings.setItems(this.itemsList, items != null ? items.getValue() : null,
                    adFree != null ? adFree.getValue() : null);
        }
        if (all || (dirtyFlags & 0x2L) != 0) {
            LiveData<Boolean> empty = viewModel != null ? viewModel.empty : null;
            updateLiveDataRegistration(1, empty);
            // safeUnbox turns a missing value into false, so with no model the empty state is
            // hidden and the list shown.
            boolean isEmpty = safeUnbox(empty != null ? empty.getValue() : null);
            this.emptyState.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            // emptyState and itemsList always get opposite visibilities.
            this.itemsList.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        }
        if (all || (dirtyFlags & 0x4L) != 0) {
            LiveData<Integer> titleResId = viewModel != null ? viewModel.getTitleResId() : null;
            updateLiveDataRegistration(2, titleResId);
            setTextRes(this.headerTitle, titleResId);
        }
        if (all || (dirtyFlags & 0x8L) != 0) {
            LiveData<Integer> subtitleResId = viewModel != null ? viewModel.getSubtitleResId() : null;
            updateLiveDataRegistration(3, subtitleResId);
            setTextRes(this.emptySubtitle, subtitleResId);
        }
        if (all || (dirtyFlags & 0x10L) != 0) {
            LiveData<Integer> iconResId = viewModel != null ? viewModel.getIconResId() : null;
            updateLiveDataRegistration(4, iconResId);
            Integer icon = iconResId != null ? iconResId.getValue() : null;
            // A null or zero id clears the icon instead of loading a drawable.
            this.emptyIcon.setImageDrawable(icon != null && icon != 0
                    ? AppCompatResources.getDrawable(this.emptyIcon.getContext(), icon) : null);
        }
        if (all || (dirtyFlags & 0x20L) != 0) {
            LiveData<Boolean> addItemVisible = viewModel != null ? viewModel.getAddItemVisible() : null;
            updateLiveDataRegistration(5, addItemVisible);
            // A null value, or no model, hides the button.
            boolean visible = safeUnbox(addItemVisible != null ? addItemVisible.getValue() : null);
            this.addItem.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sets a string resource from a LiveData id; a null LiveData, a null value or id 0 clears the
     * text, so 0 is never passed to setText as a resource.
     */
    private static void setTextRes(TextView view, LiveData<Integer> resId) {
        Integer id = resId != null ? resId.getValue() : null;
        if (id != null && id != 0) {
            view.setText(id);
        } else {
            view.setText(null);
        }
    }
}
