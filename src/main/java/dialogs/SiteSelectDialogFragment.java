/*
 * Shows the offered countries by name in the device language and saves the one the user taps. The
 * name array and the code list come from the same ordered map, so position which in the names
 * matches codes.get(which). saveSite first writes the country code, then stores the supported
 * marketplaces derived from that code, and sets the initial-settings flag last.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.gallemex.barcodescannerforebay.R;
import com.gallemex.barcodescannerforebay.data.Countrycode;
import com.gallemex.barcodescannerforebay.data.SupportedMarketplaces;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.support.PreferencesManager;
import marketplace.MarketplaceLookup;

/**
 * Asks for the marketplace country when the device locale's country has no site. The choice is
 * stored as LocaleSiteSetter stores a supported locale, and the initial settings count as done.
 */
public class SiteSelectDialogFragment extends DialogFragment {

    public static DialogFragment newInstance() {
        return new SiteSelectDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Context context = requireContext().getApplicationContext();
        Map<String, String> countries = MarketplaceLookup.getInstance(context).getCountries();
        // getCountries returns a LinkedHashMap, so its keys and values iterate in the same order.
        // If Germany is at index 3 of names, then "DE" is at index 3 of codes.
        final List<String> codes = new ArrayList<>(countries.keySet());
        String[] names = countries.values().toArray(new String[0]);

        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.site_select_title)
                .setItems(names, (dialog, which) -> saveSite(context, codes.get(which)))
                .create();
    }

    /**
     * The marketplaces are derived from the code itself, not from the preference just written. The
     * initial-settings flag comes after both writes, so the setup counts as done only once they
     * have been made.
     */
    private static void saveSite(Context context, String code) {
        PreferencesManager preferences = PreferencesManager.getInstance(context);
        preferences.putString("pref_countryList", code);
        new SupportedMarketplaces(context, new Countrycode(context, code)).saveSupportedMarketplacesToSharedPreferences();
        preferences.putBoolean("pref_initial_settings_set", true);
    }
}
