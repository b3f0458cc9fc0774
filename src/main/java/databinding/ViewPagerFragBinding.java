/*
 * Binds viewpager_frag to an ItemViewModel and a CompareListener. The item LiveData drives the
 * compare card and the additional-marketplace chips, the marketplaces LiveData feeds the
 * ViewPager2, and the listener is attached to the compare switch. Setters and onFieldChange OR
 * bits into mDirtyFlags. executeBindings reads and clears them, re-registers the two LiveData
 * slots and runs only the blocks whose masks match, with 0x10 from invalidateAll matching all
 * three.
 */
package databinding;

import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.viewpager2.widget.ViewPager2;

import com.gallemex.barcodescannerforebay.BR;
import com.gallemex.barcodescannerforebay.R;
import com.gallemex.barcodescannerforebay.data.Item;
import com.gallemex.barcodescannerforebay.data.Marketplace;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

import ui.marketplace.BindingAdapters;
import ui.marketplace.CompareListener;
import ui.marketplace.ItemViewModel;

/**
 * Binding class in the data-binding generator's style (DataBinderMapperImpl creates it) for
 * viewpager_frag: the API-title card with the compare switch, the offer chips, the tabs and the
 * pager of viewModel.marketplacesLiveData.
 */
public class ViewPagerFragBinding extends ViewDataBinding {

    @NonNull
    public final MaterialCardView apiResponseCard;
    @NonNull
    public final SwitchMaterial compareSwitch;
    @NonNull
    public final MaterialCardView additionalMarketplacesCard;
    @NonNull
    public final ChipGroup additionalMarketplaces;
    @NonNull
    public final TabLayout tabLayout;
    @NonNull
    public final ViewPager2 viewPager;

    @Nullable
    protected ItemViewModel mViewModel;
    @Nullable
    protected CompareListener mCompareListener;

    // 0x1 viewModel.itemLiveData, 0x2 viewModel.marketplacesLiveData, 0x4 viewModel,
    // 0x8 compareListener, 0x10 invalidateAll
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ViewPagerFragBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two observable slots: 0 for itemLiveData and 1 for marketplacesLiveData.
        super(bindingComponent, root, 2);
        this.apiResponseCard = root.findViewById(R.id.apiResponseCard);
        this.compareSwitch = root.findViewById(R.id.compareSwitch);
        this.additionalMarketplacesCard = root.findViewById(R.id.additionalMarketplacesCard);
        this.additionalMarketplaces = root.findViewById(R.id.additionalMarketplaces);
        this.tabLayout = root.findViewById(R.id.tabLayout);
        this.viewPager = root.findViewById(R.id.viewPager);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static ViewPagerFragBinding bind(@NonNull View view) {
        // Binds an already inflated view with the default component; the cast holds only for a
        // view inflated from viewpager_frag.
        return (ViewPagerFragBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.viewpager_frag);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x10 is part of every mask in executeBindings, so it alone refreshes everything.
            mDirtyFlags = 0x10L;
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
        } else if (BR.compareListener == variableId) {
            setCompareListener((CompareListener) variable);
            return true;
        }
        return false;
    }

    public void setViewModel(@Nullable ItemViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // The model bit 0x4 reruns both LiveData blocks but not the switch listener.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Nullable
    public ItemViewModel getViewModel() {
        return mViewModel;
    }

    public void setCompareListener(@Nullable CompareListener compareListener) {
        this.mCompareListener = compareListener;
        synchronized (this) {
            // The listener bit 0x8 reruns only the switch block.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.compareListener);
        super.requestRebind();
    }

    @Nullable
    public CompareListener getCompareListener() {
        return mCompareListener;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId == 0 || localFieldId == 1) {
            synchronized (this) {
                // Slot 0 maps to bit 0x1 and slot 1 to 0x2; any other slot is refused.
                mDirtyFlags |= localFieldId == 0 ? 0x1L : 0x2L;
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
        ItemViewModel viewModel = mViewModel;
        final CompareListener compareListener = mCompareListener;

        // 0x15 is 0x10 | 0x4 | 0x1: full rebind, new model or new item value. A setCompareListener
        // call alone sets 0x8, and 0x8 & 0x15 is 0, so this block is skipped.
        if ((dirtyFlags & 0x15L) != 0) {
            LiveData<Item> itemLiveData = viewModel != null ? viewModel.getItemLiveData() : null;
            // Keeps the observer on the current model's itemLiveData; with no model the slot is
            // cleared and a null item is passed to both adapters.
            updateLiveDataRegistration(0, itemLiveData);
            Item item = itemLiveData != null ? itemLiveData.getValue() : null;
            BindingAdapters.updateSwitchVisibility(this.apiResponseCard, item);
            BindingAdapters.addAdditionalMarketplaceChips(this.additionalMarketplacesCard, item);
        }
        // 0x16 is 0x10 | 0x4 | 0x2, so a marketplaces change does not redo the card or chips, and
        // an item change does not reset the pager.
        if ((dirtyFlags & 0x16L) != 0) {
            LiveData<List<Marketplace>> marketplacesLiveData = viewModel != null ? viewModel.getMarketplacesLiveData() : null;
            updateLiveDataRegistration(1, marketplacesLiveData);
            BindingAdapters.setPagerMarketplaces(this.viewPager, marketplacesLiveData != null ? marketplacesLiveData.getValue() : null);
        }
        // 0x18 is 0x10 | 0x8; a null listener removes the switch's check handler.
        if ((dirtyFlags & 0x18L) != 0) {
            this.compareSwitch.setOnCheckedChangeListener(compareListener == null ? null
                    : new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // The checked state goes straight to the listener captured at bind
                            // time; a later setCompareListener replaces this whole handler on the
                            // next pass.
                            compareListener.onCompareChanged(isChecked);
                        }
                    });
        }
    }
}
