/*
 * Data-binding adapters that fill marketplace views from an Item or a list of marketplaces: a card
 * of tappable merchant chips for extra offers, the page list of the ViewPager2 adapter, and the
 * visibility of a search-switch card. Each adapter is static and runs whenever its bound attribute
 * value changes, so each one must cope with a null or partly loaded item. Tapping a chip builds a
 * URI for the offer through resolveOfferUri, which also logs the click, and then opens that URI
 * with an ACTION_VIEW intent if some activity can handle it.
 */
package ui.marketplace;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import androidx.databinding.BindingAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.common.base.Preconditions;
import com.gallemex.barcodescannerforebay.MainApplication;
import com.gallemex.barcodescannerforebay.R;
import com.gallemex.barcodescannerforebay.data.Item;
import com.gallemex.barcodescannerforebay.data.Marketplace;
import com.gallemex.barcodescannerforebay.data.api.Offer;

import app.support.AnalyticsLogger;
import url.OfferUriBuilder;
import util.ItemTitles;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class BindingAdapters {

    /**
     * Adds one chip per displayable offer of the first API item. The card is made visible only
     * after at least one chip is added. The chips of an earlier call are removed first, so a
     * rebind does not repeat them.
     */
    @BindingAdapter("addChipsForAdditionalMarketplaces")
    public static void addAdditionalMarketplaceChips(MaterialCardView card, Item item) {
        // This adapter only ever sets the card to VISIBLE. It never hides the card, so a card
        // shown for an earlier item keeps its visibility.
        ChipGroup chipGroup = card.findViewById(R.id.additionalMarketplaces);
        chipGroup.removeAllViews();

        // Every link of the chain must be present. Only the offers of the first API item are used,
        // so later items in the response never produce chips.
        if (item != null
                && item.getApiResponse() != null
                && item.getApiResponse().hasItems()
                && item.getApiResponse().hasAdditionalMarketplaces()) {
            for (Offer offer : item.getApiResponse().getItems().get(0).getOffers()) {
                if (Offer.isElegibleForDisplay(offer)) {
                    Chip chip = new Chip(chipGroup.getContext());
                    chip.setText(offer.getMerchant());
                    // The link is stored as the chip's tag, and the click handler reads it back
                    // from the clicked view rather than from the offer.
                    chip.setTag(offer.getLink());
                    chip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Uri uri = resolveOfferUri(v, offer);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            // A null from resolveActivity means no installed app handles the URI,
                            // and in that case the tap does nothing.
                            if (intent.resolveActivity(chipGroup.getContext().getPackageManager()) != null) {
                                chipGroup.getContext().startActivity(intent);
                            }
                        }
                    });
                    chipGroup.addView(chip);
                    card.setVisibility(View.VISIBLE);

                }
            }
        }
    }

    /**
     * Logs the click for analytics, then builds a merchant-specific URI from the merchant name and
     * the view's tag. If the tag is null, toString throws NullPointerException. That, or an
     * encoding failure from the builder, makes the method fall back to parsing the offer's raw
     * link.
     */
    private static Uri resolveOfferUri(View v, Offer o) {
        AnalyticsLogger.logAdditionalMarketplaceClicked(v.getContext(), true, o);
        try {
            // The URI is built twice: once for this debug line and once for the return value.
            Log.d("customeee", OfferUriBuilder.build(o.getMerchant(), v.getTag().toString()).toString());
            return OfferUriBuilder.build(o.getMerchant(), v.getTag().toString());
        } catch (NullPointerException | UnsupportedEncodingException e) {
            Log.e(MainApplication.logTagFor(BindingAdapters.class), "Error " + e.getMessage());
            return Uri.parse(o.getLink());
        }
    }

    /**
     * Sets the marketplaces on the adapter of the pager.
     *
     * @param viewPager     the viewPager for MarketplaceWebFragments
     * @param marketplaces List<Marketplace> to be shown
     */
    @BindingAdapter("marketplaces")
    public static void setPagerMarketplaces(ViewPager2 viewPager, List<Marketplace> marketplaces) {
        // A null pager fails at once. A pager with no adapter yet, or a null list, is left
        // untouched.
        Preconditions.checkNotNull(viewPager);
        // The cast expects the pager to hold a MarketplacePagerAdapter; any other adapter type
        // throws ClassCastException.
        MarketplacePagerAdapter adapter = (MarketplacePagerAdapter) viewPager.getAdapter();
        if (adapter != null && marketplaces != null) {
            adapter.setMarketplaces(marketplaces);
        }
    }

    /**
     * Shows the card only when the item has a title from the API response. A null item leaves the
     * current visibility unchanged.
     */
    @BindingAdapter("switchSearchWithBarcodeOrApiResponseVisibility")
    public static void updateSwitchVisibility(MaterialCardView card, Item i) {
        if (i != null) {
            if (ItemTitles.hasApiTitle(i)) {
                card.setVisibility(View.VISIBLE);
            } else {
                card.setVisibility(View.GONE);
            }
        }
    }
}
