/*
 * Binds the additem_act layout to an ItemDetailViewModel. Whenever the view model changes, or the
 * value of its item LiveData changes, the collapsing toolbar's title is set through
 * TitleBindingAdapter.bindTitleOrBarcode. setViewModel and onFieldChange set dirty bits.
 * executeBindings clears those bits, moves the observer to the current view model's item LiveData
 * and applies the title again.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.gallemex.barcodescannerforebay.BR;
import com.gallemex.barcodescannerforebay.R;
import com.gallemex.barcodescannerforebay.data.Item;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import app.itemdetail.ItemDetailViewModel;
import app.itemdetail.TitleBindingAdapter;

/**
 * Binding class in the data-binding generator's style (DataBinderMapperImpl creates it) for
 * additem_act: the collapsing toolbar is titled by viewModel.item (titleOrBarcode).
 */
public class AdditemActBinding extends ViewDataBinding {

    @NonNull
    public final CollapsingToolbarLayout collapsingToolbar;
    @NonNull
    public final FrameLayout contentFrame;
    @NonNull
    public final Toolbar toolbar;

    @Nullable
    protected ItemDetailViewModel mViewModel;

    // 0x1 viewModel.item, 0x2 viewModel, 0x4 invalidateAll
    private long mDirtyFlags = 0xffffffffffffffffL;

    public AdditemActBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 reserves one observed-field slot, index 0, which holds the item LiveData
        // registered in executeBindings.
        super(bindingComponent, root, 1);
        this.collapsingToolbar = root.findViewById(R.id.collapsingToolbar);
        this.contentFrame = root.findViewById(R.id.contentFrame);
        this.toolbar = root.findViewById(R.id.toolbar);
        setRootTag(root);
        // Marks everything dirty so that the first frame binds the title.
        invalidateAll();
    }

    @NonNull
    public static AdditemActBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent and without attaching; DataBindingUtil returns the binding
        // class that the inflated layout maps to.
        return DataBindingUtil.inflate(inflater, R.layout.additem_act, null, false);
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
        // Only the viewModel variable belongs to this layout; returning false tells the caller
        // that any other id was not taken.
        if (BR.viewModel == variableId) {
            setViewModel((ItemDetailViewModel) variable);
            return true;
        }
        return false;
    }

    public void setViewModel(@Nullable ItemDetailViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Nullable
    public ItemDetailViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the item LiveData, so a change to it sets bit 0x1, and returning true asks for
        // a rebind.
        if (localFieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are read and cleared under the lock, so a change that arrives during
            // binding sets fresh bits and triggers another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ItemDetailViewModel viewModel = mViewModel;
        Item viewModelItem = null;

        // 0x7 covers all three bits: a new item value, a new view model, or a full invalidation.
        if ((dirtyFlags & 0x7L) != 0) {
            LiveData<Item> viewModelItemLiveData = viewModel != null ? viewModel.getItem() : null;
            // Moves the observer to the current view model's LiveData; with no view model, null is
            // registered, so the old LiveData is no longer observed.
            updateLiveDataRegistration(0, viewModelItemLiveData);
            if (viewModelItemLiveData != null) {
                viewModelItem = viewModelItemLiveData.getValue();
            }
            // This is called even while the item is null, so the adapter receives null until the
            // LiveData has a value.
            TitleBindingAdapter.bindTitleOrBarcode(this.collapsingToolbar, viewModelItem);
        }
    }
}
