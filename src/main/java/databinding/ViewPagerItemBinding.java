/*
 * Binds one marketplace page, the viewpager_item layout. The constructor finds the button and
 * WebView in the inflated root, then marks everything dirty so that a first bind is scheduled.
 * setBrowserListener raises its dirty bit and asks for a rebind. executeBindings takes the bits
 * and clears them under the lock. When the listener bit or the full-invalidation bit is set, it
 * gives the button a click handler that calls onOpenInBrowser. The view model is only stored and
 * returned; none of the views read from it here.
 */
package databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gallemex.barcodescannerforebay.BR;
import com.gallemex.barcodescannerforebay.R;

import ui.marketplace.BrowserListener;
import ui.marketplace.ItemViewModel;

/**
 * Binding class in the data-binding generator's style (DataBinderMapperImpl creates it) for
 * viewpager_item: one marketplace's WebView and its open-in-browser button (browserListener).
 */
public class ViewPagerItemBinding extends ViewDataBinding {

    @NonNull
    public final Button openInBrowser;
    @NonNull
    public final WebView webView;

    @Nullable
    protected ItemViewModel mViewModel;
    @Nullable
    protected BrowserListener mBrowserListener;

    // 0x1 viewModel, 0x2 browserListener, 0x4 invalidateAll
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ViewPagerItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 tells the base class that no observable fields are tracked, so onFieldChange never
        // has a field change to handle.
        super(bindingComponent, root, 0);
        this.openInBrowser = root.findViewById(R.id.openInBrowser);
        this.webView = root.findViewById(R.id.webView);
        setRootTag(root);
        // This replaces the all-ones starting flags with the full-invalidation bit 0x4 and
        // schedules the first executeBindings.
        invalidateAll();
    }

    @NonNull
    public static ViewPagerItemBinding bind(@NonNull View view) {
        // The data-binding mapper resolves viewpager_item's root tag and creates this class for
        // it.
        return (ViewPagerItemBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.viewpager_item);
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
            setViewModel((ItemViewModel) variable);
            return true;
        } else if (BR.browserListener == variableId) {
            setBrowserListener((BrowserListener) variable);
            return true;
        }
        // Returning false tells the caller that this layout declares no variable with that id.
        return false;
    }

    public void setViewModel(@Nullable ItemViewModel viewModel) {
        this.mViewModel = viewModel;
    }

    @Nullable
    public ItemViewModel getViewModel() {
        return mViewModel;
    }

    public void setBrowserListener(@Nullable BrowserListener browserListener) {
        this.mBrowserListener = browserListener;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.browserListener);
        super.requestRebind();
    }

    @Nullable
    public BrowserListener getBrowserListener() {
        return mBrowserListener;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The flags are read and reset together, so a bit that a setter raises during this pass
        // survives for the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The final local is what the click handler captures; a later setBrowserListener triggers
        // a new pass and a new handler.
        final BrowserListener browserListener = mBrowserListener;

        if ((dirtyFlags & 0x6L) != 0) {
            // A null listener clears the click handler instead of installing one that would call
            // through null.
            this.openInBrowser.setOnClickListener(browserListener == null ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    browserListener.onOpenInBrowser();
                }
            });
        }
    }
}
