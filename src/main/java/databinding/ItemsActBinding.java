/*
 * Wires the items_act screen to an ItemsViewModel. The constructor pulls the seven views out of
 * the inflated tree, and setViewmodel records the model and marks a dirty bit. executeBindings
 * later reads and clears the bits under the object's lock and pushes the model's search listener
 * into svContacts and a click listener into the extended button. invalidateAll and setViewmodel
 * only schedule that rebind, so views change once executeBindings runs. The nested
 * OnClickListenerImpl is reused across rebinds and forwards clicks to the current model's
 * emitScanBarcode.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.ferfalk.simplesearchview.SimpleSearchView;
import com.gallemex.barcodescannerforebay.BR;
import com.gallemex.barcodescannerforebay.R;
import com.gallemex.barcodescannerforebay.items.ItemsViewModel;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.navigation.NavigationView;

/**
 * Binding class in the data-binding generator's style (DataBinderMapperImpl creates it) for
 * layout/items_act: variable viewmodel; svContacts app:queryTextListener="@{viewmodel.searchViewListener}",
 * extended_fab android:onClick="@{() -> viewmodel.emitScanBarcode()}".
 */
public class ItemsActBinding extends ViewDataBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps each view id to its slot in the array that mapBindings fills; slot 0 is left to the
        // root, which is why numbering starts at 1.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.svContacts, 2);
        sViewsWithIds.put(R.id.contentFrame, 3);
        sViewsWithIds.put(R.id.adFragment, 4);
        sViewsWithIds.put(R.id.extended_fab, 5);
        sViewsWithIds.put(R.id.navigation_view, 6);
    }

    @NonNull
    public final DrawerLayout drawerLayout;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final SimpleSearchView svContacts;
    @NonNull
    public final FrameLayout contentFrame;
    @NonNull
    public final FrameLayout adFragment;
    @NonNull
    public final ExtendedFloatingActionButton extendedFab;
    @NonNull
    public final NavigationView navigationView;

    @Nullable
    protected ItemsViewModel mViewmodel;
    private OnClickListenerImpl mViewmodelEmitScanBarcodeAndroidViewViewOnClickListener;

    /**
     * Bit 0x1 means the view model changed and 0x2 means a full rebind; executeBindings reacts to
     * either through the mask 0x3.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemsActBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root plus the six ids in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private ItemsActBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.drawerLayout = (DrawerLayout) bindings[0];
        this.drawerLayout.setTag(null);
        this.toolbar = (Toolbar) bindings[1];
        this.svContacts = (SimpleSearchView) bindings[2];
        this.contentFrame = (FrameLayout) bindings[3];
        this.adFragment = (FrameLayout) bindings[4];
        this.extendedFab = (ExtendedFloatingActionButton) bindings[5];
        this.navigationView = (NavigationView) bindings[6];
        setRootTag(root);
        // Forces the first pass of executeBindings so the listeners are set, or cleared, even
        // before a model is given.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces rather than ORs the flags with the full-rebind bit; 0x2 alone still passes
            // the 0x3 test in executeBindings.
            mDirtyFlags = 0x2L;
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
        if (BR.viewmodel == variableId) {
            setViewmodel((ItemsViewModel) variable);
            return true;
        }
        // Any id other than BR.viewmodel is refused, so the caller learns the variable is not part
        // of this layout.
        return false;
    }

    public void setViewmodel(@Nullable ItemsViewModel viewmodel) {
        this.mViewmodel = viewmodel;
        synchronized (this) {
            // Marks only the model bit; the new listeners are applied on the next executeBindings,
            // not here.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewmodel);
        super.requestRebind();
    }

    @Nullable
    public ItemsViewModel getViewmodel() {
        return mViewmodel;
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
            // Copies and clears the flags in one locked step, so a setter running meanwhile leaves
            // its bit for the next pass instead of having it wiped.
            mDirtyFlags = 0;
        }
        ItemsViewModel viewmodel = mViewmodel;
        SimpleSearchView.OnQueryTextListener viewmodelSearchViewListener = null;
        View.OnClickListener viewmodelEmitScanBarcode = null;

        if ((dirtyFlags & 0x3L) != 0) {
            // With a null model both listeners stay null, and the two calls below then clear the
            // button's click handler and pass null to bindQueryTextListener.
            if (viewmodel != null) {
                viewmodelSearchViewListener = viewmodel.getSearchViewListener();
                // One OnClickListenerImpl is created lazily and reused; setValue hands it back
                // only for a non-null model.
                viewmodelEmitScanBarcode = (mViewmodelEmitScanBarcodeAndroidViewViewOnClickListener == null
                        ? (mViewmodelEmitScanBarcodeAndroidViewViewOnClickListener = new OnClickListenerImpl())
                        : mViewmodelEmitScanBarcodeAndroidViewViewOnClickListener).setValue(viewmodel);
            }
            this.extendedFab.setOnClickListener(viewmodelEmitScanBarcode);
            ItemsViewModel.bindQueryTextListener(this.svContacts, viewmodelSearchViewListener);
        }
    }

    public static class OnClickListenerImpl implements View.OnClickListener {
        private ItemsViewModel value;

        public OnClickListenerImpl setValue(ItemsViewModel value) {
            this.value = value;
            // Returning null for a null model lets the caller clear the click listener instead of
            // installing one.
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.value.emitScanBarcode();
        }
    }
}
