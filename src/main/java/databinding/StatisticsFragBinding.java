/*
 * Shows a Statistics object in seven TextViews of statistics_frag. setStats stores the object and
 * marks bit 0x1, and invalidateAll marks 0x2. Once either is set and a Statistics is present,
 * executeBindings formats each count into its string resource and sets the text. Nothing is
 * observed, so a changed Statistics is shown only after setStats or invalidateAll is called again.
 */
package databinding;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gallemex.barcodescannerforebay.BR;
import com.gallemex.barcodescannerforebay.R;

import stats.Statistics;

/**
 * Binding class in the data-binding generator's style (DataBinderMapperImpl creates it).
 */
public class StatisticsFragBinding extends ViewDataBinding {

    @NonNull
    public final TextView statsItems;
    @NonNull
    public final TextView statsBarcodeItems;
    @NonNull
    public final TextView statsTextItems;
    @NonNull
    public final TextView statsFavorites;
    @NonNull
    public final TextView statsArchived;
    @NonNull
    public final TextView statsScans;
    @NonNull
    public final TextView statsSuccessfulScans;

    @Nullable
    private Statistics mStats;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public StatisticsFragBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // No observable slots: the stats object is read once per pass, not watched.
        super(bindingComponent, root, 0);
        statsItems = root.findViewById(R.id.statsItems);
        statsBarcodeItems = root.findViewById(R.id.statsBarcodeItems);
        statsTextItems = root.findViewById(R.id.statsTextItems);
        statsFavorites = root.findViewById(R.id.statsFavorites);
        statsArchived = root.findViewById(R.id.statsArchived);
        statsScans = root.findViewById(R.id.statsScans);
        statsSuccessfulScans = root.findViewById(R.id.statsSuccessfulScans);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static StatisticsFragBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                boolean attachToRoot) {
        // DataBindingUtil resolves the binding for statistics_frag and returns it typed as this
        // class.
        return DataBindingUtil.inflate(inflater, R.layout.statistics_frag, root, attachToRoot);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the full-rebind bit, which the 0x3 test in executeBindings accepts even when
            // no stats were set.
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
        if (BR.stats == variableId) {
            setStats((Statistics) variable);
            return true;
        }
        return false;
    }

    public void setStats(@Nullable Statistics stats) {
        mStats = stats;
        synchronized (this) {
            // Marks the stats bit; the texts change on the next executeBindings, not here.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.stats);
        super.requestRebind();
    }

    @Nullable
    public Statistics getStats() {
        return mStats;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false since nothing is registered for observation.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Statistics stats = mStats;
        // With null stats the TextViews keep whatever text they already had, so clearing stats
        // does not blank them.
        if ((dirtyFlags & 0x3L) != 0 && stats != null) {
            Resources res = getRoot().getResources();
            // getString fills the count into the resource's format argument, so a value of 12 from
            // getItems() appears wherever stats_items places its argument; the other six lines
            // follow the same pattern.
            statsItems.setText(res.getString(R.string.stats_items, stats.getItems()));
            statsBarcodeItems.setText(res.getString(R.string.stats_barcode_items, stats.getBarcodeItems()));
            statsTextItems.setText(res.getString(R.string.stats_text_items, stats.getTextItems()));
            statsFavorites.setText(res.getString(R.string.stats_favorites, stats.getFavorites()));
            statsArchived.setText(res.getString(R.string.stats_archived, stats.getArchived()));
            statsScans.setText(res.getString(R.string.stats_scans, stats.getScans()));
            statsSuccessfulScans.setText(res.getString(R.string.stats_successful_scans, stats.getSuccessfulScans()));
        }
    }
}
