/*
 * Picks the store site from the device locale. The constructor reads the country of the first
 * configured locale, and applyLocaleSite checks that country against the marketplaces known for
 * each country. On a match it saves the country as pref_countryList, saves the supported
 * marketplaces and calls onSiteSet; otherwise it only calls onSiteUnsupported. setCallback must be
 * called before applyLocaleSite, as both branches call the callback without a null check.
 */
package app.support;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import com.gallemex.barcodescannerforebay.MainApplication;
import com.gallemex.barcodescannerforebay.data.Countrycode;
import com.gallemex.barcodescannerforebay.data.SupportedMarketplaces;

import marketplace.MarketplaceLookup;

import java.util.Locale;

public class LocaleSiteSetter {
    private final Context context;
    private final Countrycode countrycode;
    private Callback callback;

    public LocaleSiteSetter(Context context) {
        this.context = context;
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // Only the first locale in the user's preference list is used, so a second listed country
        // is never tried.
        Locale primaryLocale = getPrimaryLocale(configuration);
        this.countrycode = new Countrycode(context, primaryLocale.getCountry());
    }

    private Locale getPrimaryLocale(Configuration configuration) {
        return configuration.getLocales().get(0);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void applyLocaleSite() {
        boolean localeSupportedByAPI = MarketplaceLookup.getInstance(context).getMarketplacesByCountry().containsKey(countrycode.getCountrycode());

        if (localeSupportedByAPI) {
            Log.i(MainApplication.logTagFor(getClass()), "Set site by locale: " + countrycode.getCountrycode());
            // Written before the callback, so a listener that reads the preference sees the new
            // value.
            PreferencesManager.getInstance(context).putString("pref_countryList", countrycode.getCountrycode());
            SupportedMarketplaces supportedMarketplaces = new SupportedMarketplaces(context, countrycode);
            supportedMarketplaces.saveSupportedMarketplacesToSharedPreferences();
            callback.onSiteSet();
        } else {
            Log.i(MainApplication.logTagFor(getClass()), "Unable to set site by current locale: " + countrycode.getCountrycode());
            callback.onSiteUnsupported();
        }
    }

    public interface Callback {
        void onSiteSet();
        void onSiteUnsupported();
    }
}
