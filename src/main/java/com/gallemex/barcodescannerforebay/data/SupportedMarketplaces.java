/*
 * Works out which of Amazon, eBay and Walmart support a given country and can save their names
 * under the "pref_multiselect_compare_marketplaces" preference. Each request rebuilds the list
 * from the marketplace support checks, so a changed country is picked up without creating a new
 * object.
 */
package com.gallemex.barcodescannerforebay.data;

import android.content.Context;
import android.util.Log;

import com.gallemex.barcodescannerforebay.MainApplication;

import marketplaces.AmazonSupport;
import marketplaces.EbaySupport;
import marketplaces.WalmartSupport;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.support.PreferencesManager;

public class SupportedMarketplaces {

    private final Countrycode countrycode;
    private final List<Marketplace> supportedMarketplaces = new ArrayList<>();
    private final Context mContext;

    public SupportedMarketplaces(Context context, Countrycode countrycode) {
        this.countrycode = countrycode;
        mContext = context;
    }

    private void fillList() {
        // Cleared first so that repeated calls do not add duplicates.
        supportedMarketplaces.clear();
        if (AmazonSupport.isSupported(countrycode)) {
            // Entries are named by enum constant and added in a fixed order: Amazon, then eBay,
            // then Walmart, skipping any that are not supported.
            supportedMarketplaces.add(new Marketplace(Marketplace.MarketplaceName.AMAZON.name()));
        }
        if (EbaySupport.isSupported(countrycode)) {
            supportedMarketplaces.add(new Marketplace(Marketplace.MarketplaceName.EBAY.name()));
        }
        if (WalmartSupport.isSupported(countrycode)) {
            supportedMarketplaces.add(new Marketplace(Marketplace.MarketplaceName.WALMART.name()));
        }
        for (Marketplace mp : supportedMarketplaces) {
            Log.d(MainApplication.logTagFor(getClass()), "Supported Marketplaces: " + mp.getName());
        }
    }

    public List<Marketplace> getSupportedMarketplaces() {
        // Returns the shared internal list, which the next call clears and refills, so a caller
        // holding an earlier reference sees it change.
        fillList();
        return supportedMarketplaces;
    }

    public void saveSupportedMarketplacesToSharedPreferences() {
        // Stores the constant names, such as "AMAZON", as a set, so their order is not kept; a
        // country with no supported marketplace saves an empty set.
        Set<String> marketplaceSet = new HashSet<>();
        for (Marketplace mp : getSupportedMarketplaces()) {
            marketplaceSet.add(mp.getName());
        }
        PreferencesManager.getInstance(mContext).putStringSet("pref_multiselect_compare_marketplaces", marketplaceSet);
    }
}
