/*
 * Shows the item list in a RecyclerView, with AsyncListDiffer's current list as the source for
 * counts, ids and positions. submitList sorts the incoming list and, unless the user is ad-free,
 * puts a placeholder at index 2. getItemViewType reports that same slot as an ad row, and
 * onBindViewHolder loads a native ad into it. Row actions go through actionListener to the view
 * model, which then reloads the items. The recyclerView field is set only in
 * onAttachedToRecyclerView, and the data observers and ad binding depend on it.
 */
package items;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import databinding.ItemBinding;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.google.zxing.BarcodeFormat;
import com.gallemex.barcodescannerforebay.R;
import com.gallemex.barcodescannerforebay.data.Item;
import com.gallemex.barcodescannerforebay.data.SearchType;
import com.gallemex.barcodescannerforebay.data.Searchterm;
import com.gallemex.barcodescannerforebay.items.ItemsViewModel;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Adapter for the items list. Has a different view type for items and native ads.
 */
public class ItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * The differ treats two items as the same row when their ids are equal, using Objects.equals
     * so that null ids compare safely. It redraws a row when Item.equals reports different
     * contents.
     */
    private static final DiffUtil.ItemCallback<Item> ITEM_DIFF_CALLBACK =
            new DiffUtil.ItemCallback<Item>() {
                @Override
                public boolean areItemsTheSame(@NonNull Item oldItem, @NonNull Item newItem) {
                    return Objects.equals(oldItem.getId(), newItem.getId());
                }

                @Override
                public boolean areContentsTheSame(@NonNull Item oldItem,
                                                  @NonNull Item newItem) {
                    return oldItem.equals(newItem);
                }
            };
    public final int ITEM_VIEW_TYPE = 0;
    public final int AD_VIEW_TYPE = 1;
    /**
     * Tracks the swipe layout state by item id. With setOpenOnlyOne(true), opening one row's
     * layout closes any other open row.
     */
    private final ViewBinderHelper viewBinder = new ViewBinderHelper();
    private final AsyncListDiffer<Item> differ = new AsyncListDiffer<>(this, ITEM_DIFF_CALLBACK);
    /**
     * A single shared instance is inserted by submitList and removed there through Item.equals
     * when the user is ad-free.
     */
    private final Item adPlaceholder = new Item(new Searchterm("placeholder_for_native_ad", BarcodeFormat.EAN_13), SearchType.BARCODE);
    private final ItemsViewModel viewModel;
    /**
     * Each action first updates the view model and then calls reloadItems(false), so the list is
     * rebuilt from the changed data.
     */
    private final ItemActionListener actionListener = new ItemActionListener() {

        @Override
        public void onCheckedChanged(Item item, View checkBox) {
            // The view passed in must be a CheckBox. Any other view throws a ClassCastException
            // here.
            CheckBox cBox = (CheckBox) checkBox;
            viewModel.setFavorite(item, cBox.isChecked());
            viewModel.reloadItems(false);
        }

        @Override
        public void onItemClicked(Item item) {
            viewModel.emitOpenItem(item.getId());
        }

        @Override
        public void onItemDeleted(Item item) {
            // Closes the swipe layout of this row before the item is archived and the list
            // reloads.
            viewBinder.closeLayout(item.getId());
            viewModel.toggleArchived(item);
            viewModel.reloadItems(false);
        }
    };
    private final List<Item> items;
    private final LifecycleOwner lifecycleOwner;
    private RecyclerView recyclerView;
    private MaxNativeAdLoader adLoader;
    private MaxAd loadedAd;

    ItemsAdapter(List<Item> items, ItemsViewModel viewModel, LifecycleOwner lifecycleOwner) {
        this.viewModel = viewModel;
        this.lifecycleOwner = lifecycleOwner;
        this.items = items;
        viewBinder.setOpenOnlyOne(true);

        // Scrolls to the start of any changed range. This runs alongside the ScrollToTopObserver
        // added on attach. It relies on recyclerView, which is set only once the adapter is
        // attached.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                recyclerView.scrollToPosition(positionStart);
            }
        });
    }


    @Override
    public int getItemCount() {
        // The count includes the ad placeholder when it is present.
        return differ.getCurrentList().size();
    }

    @Override
    public long getItemId(int position) {
        // The string id is parsed as a long, so a non-numeric id throws a NumberFormatException.
        return Long.parseLong(differ.getCurrentList().get(position).getId());
    }

    @Override
    public int getItemViewType(int position) {
        // Matches where submitList inserts the placeholder. For example, 4 sorted items plus the
        // placeholder give 5 rows, and row 2 is the ad. With 2 or fewer items there is no row 2,
        // so the two checks never disagree.
        if (!viewModel.getAdState().isAdFree().getValue() && position == 2) {
            Log.d("TAG", "returning AD_TYPE at position : " + position);
            return AD_VIEW_TYPE;
        }
        return ITEM_VIEW_TYPE;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Stores the view so the constructor's observer and the ad binding can reach it and its
        // context.
        this.recyclerView = recyclerView;
        registerAdapterDataObserver(new ScrollToTopObserver(recyclerView));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case ITEM_VIEW_TYPE:
                Item item = differ.getCurrentList().get(position);
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                // Binds the swipe layout to the item id before the data is bound, so a recycled
                // view gets the open or closed state of its new item.
                viewBinder.bind(itemViewHolder.binding.swipeLayout, item.getId());
                itemViewHolder.bind(item);
                break;
            case AD_VIEW_TYPE:
                // Maps the view ids in the native ad layout to the asset slots of the loaded ad:
                // title, body, advertiser, media, options and call-to-action.
                MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(R.layout.layout_native_ad)
                        .setTitleTextViewId(R.id.ad_headline)
                        .setBodyTextViewId(R.id.ad_body)
                        .setAdvertiserTextViewId(R.id.ad_advertiser)
                        .setMediaContentViewGroupId(R.id.ad_media)
                        .setOptionsContentViewGroupId(R.id.ad_options_view)
                        .setCallToActionButtonId(R.id.ad_call_to_action)
                        .build();


                final AdViewHolder adHolder = (AdViewHolder) holder;


                // Every bind of the ad row creates a new ad view and a new loader, and the new
                // loader replaces adLoader. Rebinding the row therefore starts a fresh load.
                final MaxNativeAdView nativeAdView = new MaxNativeAdView(binder, recyclerView.getContext());
                adLoader = new MaxNativeAdLoader("e8862a5851038247", recyclerView.getContext());
                adLoader.setNativeAdListener(new MaxNativeAdListener() {
                    @Override
                    public void onNativeAdClicked(MaxAd ad) {
                        super.onNativeAdClicked(ad);
                    }

                    @Override
                    public void onNativeAdExpired(MaxAd ad) {
                        super.onNativeAdExpired(ad);
                    }

                    @Override
                    public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
                        Log.d("customeee", "onNativeAdLoadFailed. With error: " + error.toString());
                    }

                    @Override
                    public void onNativeAdLoaded(@Nullable MaxNativeAdView adView, MaxAd ad) {
                        Log.d("customeee", "onNativeAdLoaded " + ad.getNetworkName() + " " + ad.getRevenue() + " " + ad.getDspId());
                        // Destroys the previously kept ad through the current loader, so loadedAd
                        // only ever holds the latest ad.
                        if (loadedAd != null) {
                            adLoader.destroy(loadedAd);
                        }
                        loadedAd = ad;
                        // Clears the container first so it shows only the newest ad view. The
                        // width is set after addView, because the layout params are assigned when
                        // the view is added.
                        adHolder.adContainer.removeAllViews();
                        adHolder.adContainer.addView(adView);
                        adView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                });

                // The load is asynchronous, and its result arrives in the listener set above.
                adLoader.loadAd(nativeAdView);

                break;
        }


    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case ITEM_VIEW_TYPE:
                ItemBinding binding =
                        ItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                return new ItemViewHolder(binding);
            case AD_VIEW_TYPE:
                // layout holding the container the loaded native ad is put into
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_native_ad, parent, false);
                return new AdViewHolder(view);
            default:
                throw new RuntimeException("No matching viewholder");
        }
    }

    /**
     * Sorts the caller's list in place in reverse natural order and then changes it further, so
     * the list must be mutable. For example, with 3 items and ads on, the placeholder goes in at
     * index 2, giving 4 rows. With 2 or fewer items, only the sort happens. A null list goes to
     * the differ unchanged, which clears the shown list.
     */
    void submitList(List<Item> list) {
        if (list != null) {
            list.sort(Collections.reverseOrder());
            if (list.size() > 2) {
                if (!viewModel.getAdState().isAdFree().getValue())
                    list.add(2, adPlaceholder);
                else
                    list.remove(adPlaceholder);
            }
        }
        differ.submitList(list);
    }


    class ItemViewHolder extends RecyclerView.ViewHolder {

        private final ItemBinding binding;

        private ItemViewHolder(ItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(Item item) {
            // Sets the item, the lifecycle owner that lets LiveData in the layout update, and the
            // listener. executePendingBindings then applies them right away, so the row shows the
            // right item before it is laid out.
            binding.setItem(item);
            binding.setLifecycleOwner(lifecycleOwner);
            binding.setListener(actionListener);
            binding.executePendingBindings();

        }
    }

    class AdViewHolder extends RecyclerView.ViewHolder {
        /**
         * The container that each loaded native ad view is placed into, replacing any earlier ad.
         */
        private final ViewGroup adContainer;

        private AdViewHolder(View view) {
            super(view);
            adContainer = view.findViewById(R.id.ad_container);
        }
    }


}
