/*
 * Wraps Firebase Remote Config: an instance fetches and activates values, and static getters read
 * single keys from the shared FirebaseRemoteConfig instance. fetchRemoteConfig sets a minimum
 * fetch interval and the in-app defaults from an XML resource before fetching, so a key reads its
 * default until a fetch succeeds. Getters differ on empty values: some return what the config
 * gives unchecked, one returns an empty string with a warning, and most string getters throw
 * NullPointerException.
 */
package app.support;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.gallemex.barcodescannerforebay.MainApplication;
import com.gallemex.barcodescannerforebay.R;

import marketplace.MarketplaceCountry;
import marketplace.MarketplaceId;

public class RemoteConfigHelper {

    private final FirebaseRemoteConfig remoteConfig;

    public RemoteConfigHelper() {
        this.remoteConfig = FirebaseRemoteConfig.getInstance();
    }

    public void fetchRemoteConfig() {
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(7200)
                .build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        remoteConfig.fetchAndActivate().addOnCompleteListener(this::onFetchComplete);
    }

    private void onFetchComplete(@NonNull Task<Boolean> task) {
        // On success the Boolean result tells whether newly fetched values were activated; a
        // failed fetch leaves the previous values in use.
        if (task.isSuccessful()) {
            boolean result = task.getResult();
            remoteConfig.activate();
            Log.d(MainApplication.logTagFor(getClass()), "Firebase Remote Config Value geholt und aktiviert. Result: " + result);
        } else {
            Log.d(MainApplication.logTagFor(getClass()), "Irgendwie wird der Firebase Remote Config Task nicht fertig.");
        }
    }

    public static Long getRateThisAppInstallDays() {
        return FirebaseRemoteConfig.getInstance().getLong("ratethisapp_criteria_install_days");
    }

    public static Long getRateThisAppLaunchTimes() {
        return FirebaseRemoteConfig.getInstance().getLong("ratethisapp_criteria_launch_times");
    }

    public static int getRateThisAppScansForRating() {
        // The value is held as a string, so an empty or non-numeric value throws
        // NumberFormatException.
        return Integer.parseInt(FirebaseRemoteConfig.getInstance().getString("ratethisapp_scans_for_rating"));
    }

    public static double getRateThisAppPercentSuccessfulScans() {
        return FirebaseRemoteConfig.getInstance().getDouble("ratethisapp_percent_successful_scans_for_rating");
    }

    public static String getUpcItemDbUserKey() {
        return getRemoteConfigString("upc_item_db_user_key");
    }

    public static String getAmazonAffiliateId(MarketplaceCountry country) {
        // String.valueOf gives "null" for a null country, so the key then ends in null instead of
        // throwing.
        String affiliateIdString = FirebaseRemoteConfig.getInstance().getString("amazon_affiliateid_" + String.valueOf(country).toLowerCase());

        // Unlike the other per-country getters, an empty value here is not an error: it is logged
        // as a warning and an empty ID is returned.
        if (affiliateIdString.isEmpty()) {
            String classTag = MainApplication.logTagFor(RemoteConfigHelper.class);
            Log.w(classTag, "No Amazon affiliate ID found for countrycode: " + country );
            return "";
        } else {
            return affiliateIdString;
        }
    }

    public static String getAmazonDomain(MarketplaceCountry country) {
        String domainString = FirebaseRemoteConfig.getInstance().getString("amazon_domain_" + String.valueOf(country).toLowerCase());

        if (domainString.isEmpty()) {
            throw new NullPointerException("FirebaseRemoteConfig value amazon_domain_" + String.valueOf(country).toLowerCase() + " is empty.");
        } else {
            return domainString;
        }
    }

    public static String getEbayUrlWithoutRef(MarketplaceId marketplaceId) {
        String ebayUrlString = FirebaseRemoteConfig.getInstance()
                .getString("ebay_url_without_ref_" + String.valueOf(marketplaceId).toLowerCase());

        if (ebayUrlString.isEmpty()) {
            throw new NullPointerException("FirebaseRemoteConfig value ebay_url_without_ref_" + String.valueOf(marketplaceId).toLowerCase() + " is empty.");
        } else {
            return ebayUrlString;
        }
    }

    public static String getEbayCampaign() {
        String ebayCampaignString = FirebaseRemoteConfig.getInstance().getString("ebay_campaign_general");

        if (ebayCampaignString.isEmpty()) {
            throw new NullPointerException("FirebaseRemoteConfig value ebay_campaign_general is empty.");
        } else {
            return ebayCampaignString;
        }
    }

    /**
     * The merchant name is lower-cased and every character outside a-z, A-Z and 0-9 becomes an
     * underscore, so "Foo-Bar Shop" reads the key additional_marketplace_foo_bar_shop; accented
     * letters are replaced too.
     */
    public static String getAdditionalMarketplaceUrl(String merchantName) {
        String computedKey = merchantName
                .toLowerCase()
                .replaceAll("[^a-zA-Z0-9]", "_");

        String url = FirebaseRemoteConfig.getInstance().getString("additional_marketplace_" + computedKey);

        if (url.isEmpty()) {
            throw new NullPointerException("FirebaseRemoteConfig value additional_marketplace_" + computedKey + " is empty.");
        }
        return url;
    }

    private static Integer getRemoteConfigInt(String key) {
        return (int) FirebaseRemoteConfig.getInstance().getLong(key);
    }

    /**
     * Throws NullPointerException when the value is empty; a value of placeholder is logged as an
     * error but still returned to the caller.
     */
    private static String getRemoteConfigString(String key) {
        String value;
        value = FirebaseRemoteConfig.getInstance().getString(key);

        if (value.isEmpty()) {
            throw new NullPointerException("FirebaseRemoteConfig value " + key + " is empty.");
        } else if (value.equals("placeholder")) {
            Log.e(MainApplication.logTagFor(RemoteConfigHelper.class), key + " is placeholder!");
        }

        return value;
    }

    public static String getApplovinInterstitialId() {
        // Lower-casing these literals always produces the same fixed key.
        String applovinInterstitialId = "applovin_interstitial_id_" +
                "EBAY".toLowerCase() + "_" +
                "GOOGLE".toLowerCase();
        return getRemoteConfigString(applovinInterstitialId);
    }

    public static String getApplovinBannerId() {
        String applovinBannerId = "applovin_banner_id_" +
                "EBAY".toLowerCase() + "_" +
                "GOOGLE".toLowerCase();
        return getRemoteConfigString(applovinBannerId);
    }

    public static boolean isInterstitialAdsShown() {
        // parseBoolean is true only for "true" in any letter case, so any other text, including an
        // empty value, gives false.
        return Boolean.parseBoolean(FirebaseRemoteConfig.getInstance().getString("show_ads_interstitial"));
    }

    public static Long getTimeBetweenInterstitials() {
        return FirebaseRemoteConfig.getInstance().getLong("time_between_interstitials");
    }

    public static int getAppStartsForPromoDialog() {
        return getRemoteConfigInt("app_starts_for_promo_dialog");
    }

}
