/*
 * Supplies one MarketplaceWebFragment per marketplace to a ViewPager2. When the list changes,
 * setMarketplaces diffs the new list against the current one by entry URL and dispatches the
 * resulting inserts, removes, moves and changes to the adapter. getItemId and containsItem use the
 * hash of the same entry URL, so the fragment state kept by FragmentStateAdapter stays tied to the
 * matching page.
 */
package ui.marketplace;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DiffUtil;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.gallemex.barcodescannerforebay.data.Marketplace;

import java.util.ArrayList;
import java.util.List;

public class MarketplacePagerAdapter extends FragmentStateAdapter {

    private final ItemViewModel viewModel;

    private List<Marketplace> marketplaces = new ArrayList<>();
    private List<MarketplaceWebFragment> fragments = new ArrayList<>();

    /**
     * The first setMarketplaces call diffs against an empty list, so the initial pages arrive as
     * inserts.
     */
    MarketplacePagerAdapter(Fragment fragment, List<Marketplace> marketplaces, ItemViewModel itemViewModel) {
        super(fragment);
        viewModel = itemViewModel;
        setMarketplaces(marketplaces);
    }

    /**
     * Set the data of the adapter.
     *
     * @param marketplaces the Marketplaces that should be set
     */
    public void setMarketplaces(List<Marketplace> marketplaces) {
        // The diff must be computed before this.marketplaces is overwritten, because the callback
        // holds a reference to that same list object.
        MarketplaceDiffCallback callback = new MarketplaceDiffCallback(this.marketplaces, marketplaces);
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(callback);

        // The entries are copied into the adapter's own list, so later changes to the caller's
        // list do not reach the pager. Passing this.marketplaces itself would empty it at clear()
        // before addAll runs.
        this.marketplaces.clear();
        this.marketplaces.addAll(marketplaces);
        result.dispatchUpdatesTo(this);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Each page receives its marketplace through the new fragment's arguments.
        return MarketplaceWebFragment.newInstance(marketplaces.get(position));
    }

    @Override
    public int getItemCount() {
        return marketplaces.size();
    }

    /**
     * A page is known by its entry URL, as the diff below matches pages, so a replaced list gets
     * new pages instead of the fragments kept under the old positions.
     */
    @Override
    public long getItemId(int position) {
        return marketplaces.get(position).getEntryUrl().hashCode();
    }

    @Override
    public boolean containsItem(long itemId) {
        // This must agree with getItemId, so that FragmentStateAdapter can tell which saved
        // fragments still belong to a page.
        for (Marketplace marketplace : marketplaces) {
            if (marketplace.getEntryUrl().hashCode() == itemId) {
                return true;
            }
        }
        return false;
    }

    private static class MarketplaceDiffCallback extends DiffUtil.Callback {

        private List<Marketplace> oldList;
        private List<Marketplace> newList;

        public MarketplaceDiffCallback(List<Marketplace> oldList, List<Marketplace> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return oldList.get(oldItemPosition).getEntryUrl().equals(newList.get(newItemPosition).getEntryUrl());
        }


        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Always returning false reports every matched page as changed on each update.
            return false;
        }
    }

}
