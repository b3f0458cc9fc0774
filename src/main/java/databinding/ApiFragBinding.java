/*
 * Holds the api_frag layout's StateProgressBar so callers can drive it directly. The layout has no
 * variables and no observed fields, so binding only clears the dirty flag.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.kofigyan.stateprogressbar.StateProgressBar;
import com.gallemex.barcodescannerforebay.R;

/**
 * Binding class in the data-binding generator's style (DataBinderMapperImpl creates it) for
 * api_frag: no variables, the view stateProgressBar.
 */
public class ApiFragBinding extends ViewDataBinding {

    @NonNull
    public final StateProgressBar stateProgressBar;

    private long mDirtyFlags = 0xffffffffffffffffL;

    public ApiFragBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observed fields, so nothing here is watched for changes.
        super(bindingComponent, root, 0);
        this.stateProgressBar = root.findViewById(R.id.stateProgressBar);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static ApiFragBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates through the internal helper without a binding component.
        return ViewDataBinding.<ApiFragBinding>inflateInternal(inflater, R.layout.api_frag, root, attachToRoot, null);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        // Rejects every variable id, since the layout declares none.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // No views are set from data; clearing the flag is what makes hasPendingBindings return
        // false.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
