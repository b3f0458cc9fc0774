/*
 * Holds the barcodeScanner view of scan_frag; with no variables and no observed fields,
 * executeBindings only clears the dirty flags so hasPendingBindings turns false.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.gallemex.barcodescannerforebay.R;

/**
 * Binding class in the data-binding generator's style (DataBinderMapperImpl creates it) for
 * scan_frag: no variables, the view barcodeScanner.
 */
public class ScanFragBinding extends ViewDataBinding {

    @NonNull
    public final DecoratedBarcodeView barcodeScanner;

    private long mDirtyFlags = 0xffffffffffffffffL;

    public ScanFragBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.barcodeScanner = root.findViewById(R.id.barcodeScanner);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static ScanFragBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates scan_frag through ViewDataBinding and returns the binding typed as this class.
        return ViewDataBinding.<ScanFragBinding>inflateInternal(inflater, R.layout.scan_frag, root, attachToRoot, null);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any non-zero value marks a pending pass; 0x1 is the only bit this class sets.
            mDirtyFlags = 0x1L;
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
        // Every variable id is refused since the layout declares none.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing under the lock makes hasPendingBindings report false once this pass has run.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
