/*
 * Scrolls the given RecyclerView back to position 0 after every kind of adapter change
 * notification. Each override calls super first and then scrolls. ItemsAdapter registers one of
 * these each time it is attached to a RecyclerView.
 */
package items;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollToTopObserver extends RecyclerView.AdapterDataObserver {
    /**
     * Set once in the constructor. A null view makes every callback throw.
     */
    private RecyclerView recyclerView;

    ScrollToTopObserver(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        super.onItemRangeChanged(positionStart, itemCount);
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        super.onItemRangeInserted(positionStart, itemCount);
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        super.onItemRangeMoved(fromPosition, toPosition, itemCount);
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        super.onItemRangeRemoved(positionStart, itemCount);
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
        super.onItemRangeChanged(positionStart, itemCount, payload);
        recyclerView.scrollToPosition(0);
    }
}
