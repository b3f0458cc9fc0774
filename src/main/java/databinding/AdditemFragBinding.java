/*
 * Binds additem_frag to an ItemDetailViewModel. The note text view shows the note of the view
 * model's current item and is hidden when there is no item or its note is empty. Changes to the
 * view model or to its item LiveData set dirty bits. executeBindings clears those bits, moves the
 * observer to the current LiveData and updates the note text and visibility. The marketplaceTabs
 * frame is only looked up and is not bound.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.gallemex.barcodescannerforebay.BR;
import com.gallemex.barcodescannerforebay.R;
import com.gallemex.barcodescannerforebay.data.Item;

import app.itemdetail.ItemDetailViewModel;

/**
 * Binding class in the data-binding generator's style (DataBinderMapperImpl creates it) for
 * additem_frag: the note of viewModel.item (gone while empty) and the marketplace tabs' container.
 */
public class AdditemFragBinding extends ViewDataBinding {

    @NonNull
    public final TextView noteText;
    @NonNull
    public final FrameLayout marketplaceTabs;

    @Nullable
    protected ItemDetailViewModel mViewModel;

    // 0x1 viewModel.item, 0x2 viewModel, 0x4 invalidateAll
    private long mDirtyFlags = 0xffffffffffffffffL;

    public AdditemFragBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // One observed-field slot, index 0, for the item LiveData.
        super(bindingComponent, root, 1);
        this.noteText = root.findViewById(R.id.noteText);
        this.marketplaceTabs = root.findViewById(R.id.marketplaceTabs);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static AdditemFragBinding bind(@NonNull View view) {
        // Binds to an already inflated additem_frag view using the default component; the cast
        // holds only for that layout.
        return (AdditemFragBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.additem_frag);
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
        // Slot 0 is the item LiveData; a change to it marks 0x1 and asks for a rebind.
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
            // Reading and clearing the flags under the lock means a change made during binding
            // schedules another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ItemDetailViewModel viewModel = mViewModel;
        Item viewModelItem = null;

        if ((dirtyFlags & 0x7L) != 0) {
            LiveData<Item> viewModelItemLiveData = viewModel != null ? viewModel.getItem() : null;
            updateLiveDataRegistration(0, viewModelItemLiveData);
            if (viewModelItemLiveData != null) {
                viewModelItem = viewModelItemLiveData.getValue();
            }
            // With no item yet, for example before the LiveData is first set, the note counts as
            // empty and the view is hidden; the text and visibility are set again on every pass.
            boolean noteEmpty = viewModelItem == null || viewModelItem.isNoteEmpty();
            this.noteText.setText(viewModelItem != null ? viewModelItem.getNote() : null);
            this.noteText.setVisibility(noteEmpty ? View.GONE : View.VISIBLE);
        }
    }
}
