/*
 * Binds scan_act to a ScanViewModel and a ClickListener: the flash button's selected state follows
 * viewModel.flashOn and its clicks go to the listener. Setters mark bits in mDirtyFlags, and a
 * change to the observed flashOn value arrives through onFieldChange. executeBindings reads and
 * clears the bits and touches only the parts they name.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.gallemex.barcodescannerforebay.BR;
import com.gallemex.barcodescannerforebay.R;

import livedata.ObservableValue;
import scan.ClickListener;
import scan.ScanViewModel;

/**
 * Binding class in the data-binding generator's style (DataBinderMapperImpl creates it) for
 * scan_act: the flash button calls flashClickListener and is selected while viewModel.flashOn.
 */
public class ScanActBinding extends ViewDataBinding {

    @NonNull
    public final FrameLayout contentFrame;
    @NonNull
    public final Button flashButton;
    @NonNull
    public final Toolbar toolbar;

    @Nullable
    private ScanViewModel mViewModel;
    @Nullable
    private ClickListener mFlashClickListener;

    // 0x1L viewModel.flashOn, 0x2L viewModel, 0x4L flashClickListener
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ScanActBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // One observable slot, number 0, used for flashOn.
        super(bindingComponent, root, 1);
        // Views are looked up by id rather than through mapBindings.
        this.contentFrame = root.findViewById(R.id.contentFrame);
        this.flashButton = root.findViewById(R.id.flashButton);
        this.toolbar = root.findViewById(R.id.toolbar);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x7 sets all three bits so both blocks of executeBindings run on the next pass.
            mDirtyFlags = 0x7L;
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
            setViewModel((ScanViewModel) variable);
        } else if (BR.flashClickListener == variableId) {
            setFlashClickListener((ClickListener) variable);
        } else {
            return false;
        }
        // Both known ids end here with true; any other id has already returned false.
        return true;
    }

    public void setViewModel(@Nullable ScanViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Nullable
    public ScanViewModel getViewModel() {
        return mViewModel;
    }

    public void setFlashClickListener(@Nullable ClickListener flashClickListener) {
        this.mFlashClickListener = flashClickListener;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.flashClickListener);
        super.requestRebind();
    }

    @Nullable
    public ClickListener getFlashClickListener() {
        return mFlashClickListener;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 with BR._all counts; any other notification is ignored and leaves the flags
        // unchanged.
        if (localFieldId == 0 && fieldId == BR._all) {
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ScanViewModel viewModel = mViewModel;
        final ClickListener flashClickListener = mFlashClickListener;
        boolean flashOn = false;

        // Runs when flashOn changed (0x1) or the model was replaced (0x2); a null model or null
        // value leaves the button unselected.
        if ((dirtyFlags & 0x3L) != 0) {
            ObservableValue<Boolean> viewModelFlashOn = viewModel != null ? viewModel.flashOn : null;
            // Moves the observer to the current model's flashOn so later changes come back as slot
            // 0.
            updateLiveDataRegistration(0, viewModelFlashOn);
            flashOn = safeUnbox(viewModelFlashOn != null ? viewModelFlashOn.getValue() : null);
            this.flashButton.setSelected(flashOn);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // Runs only for bit 0x4; a null listener removes the button's click handler, otherwise
            // each click is forwarded to its onClick.
            this.flashButton.setOnClickListener(flashClickListener == null ? null : flashClickListener::onClick);
        }
    }
}
