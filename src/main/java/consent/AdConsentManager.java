package consent;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Consent to personalised ads, asked once in the countries whose law requires it (EEA, UK,
 * Switzerland). The app starts the form from its Application, where no dialog can be shown, so
 * the form records the answer that stands until the user agrees: no personalised ads.
 */
public class AdConsentManager {

    static final String KEY_PERSONALIZED_ADS_CONSENT = "ad_consent_personalized_ads";
    private static final List<String> CONSENT_COUNTRIES = Arrays.asList("AT", "BE", "BG", "CH", "CY",
            "CZ", "DE", "DK", "EE", "ES", "FI", "FR", "GB", "GR", "HR", "HU", "IE", "IS", "IT", "LI",
            "LT", "LU", "LV", "MT", "NL", "NO", "PL", "PT", "RO", "SE", "SI", "SK");

    private static AdConsentManager instance;
    private final SharedPreferences preferences;

    private AdConsentManager(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static synchronized AdConsentManager getInstance(Context context) {
        if (instance == null) instance = new AdConsentManager(context);
        return instance;
    }

    public boolean isConsentRequired() {
        return !preferences.contains(KEY_PERSONALIZED_ADS_CONSENT)
                && CONSENT_COUNTRIES.contains(Locale.getDefault().getCountry());
    }

    public void showConsentForm() {
        preferences.edit().putBoolean(KEY_PERSONALIZED_ADS_CONSENT, false).apply();
    }
}
