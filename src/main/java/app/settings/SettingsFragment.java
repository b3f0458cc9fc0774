/*
 * Builds the settings screen from the preferences XML and keeps the country, the comparison
 * checkbox and the marketplace multi-select consistent with one another. onCreatePreferences fills
 * the country choices and registers a change listener on each of the three preferences, then
 * replays each stored value through that listener so summaries and visibility match what was
 * saved. Choosing a country saves it and rebuilds the marketplace choices, which feeds the full
 * set of that country's marketplaces back through the same listener. onViewCreated attaches
 * observers for archived items, old items and snackbar messages on the view model, and onResume
 * refreshes that view model.
 */
package app.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.MultiSelectListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.gallemex.barcodescannerforebay.MainApplication;
import com.gallemex.barcodescannerforebay.R;
import com.gallemex.barcodescannerforebay.data.Countrycode;
import com.gallemex.barcodescannerforebay.data.Item;
import com.gallemex.barcodescannerforebay.data.Marketplace;
import com.gallemex.barcodescannerforebay.data.SupportedMarketplaces;
import com.gallemex.barcodescannerforebay.settings.SettingsActivity;

import app.support.PreferencesManager;
import app.support.SnackbarUtils;

import marketplace.MarketplaceLookup;

import viewmodel.Event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SettingsFragment extends PreferenceFragmentCompat {

    /**
     * Obtained from the hosting activity in onCreatePreferences, the same way
     * MigrateOldItemsDialog obtains its view model.
     */
    private SettingsViewModel viewModel;

    /**
     * Listens to preference changes and updates the dependent preferences and summaries
     */
    private final Preference.OnPreferenceChangeListener preferenceChangeListener = new Preference.OnPreferenceChangeListener() {


        @Override
        public boolean onPreferenceChange(@NonNull Preference preference, Object newValue) {
            // A null value comes from replaying a key that has nothing stored; such a call skips
            // these branches and only clears or refreshes the summary.
            if (newValue != null) {
                Log.d(MainApplication.logTagFor(getClass()), "Who changed? " + preference.getKey() + ". newValue: " + newValue + ". With class: " + newValue.getClass());

                if (preference instanceof ListPreference) {
                    ListPreference listPreference = (ListPreference) preference;
                    String newValueStr = (String) newValue;
                    String prefKey = listPreference.getKey();

                    if (prefKey.equals("pref_countryList")) {
                        // Relies on marketplacesPreference being assigned before listeners are
                        // registered, since the initial replay already reaches this line.
                        saveCountryCode(marketplacesPreference,newValueStr);
                    }
                } else if (preference instanceof CheckBoxPreference) {
                    CheckBoxPreference checkBoxPreference = (CheckBoxPreference) preference;
                    if (newValue instanceof Boolean) {
                        boolean isChecked = (boolean) newValue;
                        // Shows and enables the marketplace multi-select only while comparing is
                        // checked.
                        if (checkBoxPreference.getKey().equals("pref_checkbox_compare_marketplaces")) {
                            marketplacesPreference.setEnabled(isChecked);
                            marketplacesPreference.setShouldDisableView(isChecked);
                            marketplacesPreference.setVisible(isChecked);
                        }
                    }
                } else if (preference instanceof MultiSelectListPreference) {
                    MultiSelectListPreference multiSelectListPreference = (MultiSelectListPreference) preference;
                    Set<String> newValueSet = (Set<String>) newValue;
                    if (multiSelectListPreference.getKey().equals("pref_multiselect_compare_marketplaces")) {
                        // Stores the set directly, because updateMarketplaces calls
                        // callChangeListener, which runs this listener without saving the value
                        // itself.
                        multiSelectListPreference.setValues(newValueSet);
                    }
                }
            }

            updateSummary(preference, newValue);
            // Returning true lets a change made by the user be saved by the preference.
            return true;
        }
    };

    private MultiSelectListPreference marketplacesPreference;


    /**
     * Listens to clicks on certain preferences. e.g. the delete on the archive, etc.
     */
    private final Preference.OnPreferenceClickListener preferenceClickListener = new Preference.OnPreferenceClickListener() {

        @Override
        public boolean onPreferenceClick(Preference preference) {
            // Dispatches on the key, since one listener object serves both clickable preferences.
            if (preference.getKey().equals("pref_delete_archived_items")) {
                showDeleteConfirmation();
            } else if (preference.getKey().equals("pref_call_api_for_existing_items")) {
                startMigration(preference);
            }
            return true;
        }
    };

    /**
     * Displays the selected entry or the selected marketplaces to the user as summary
     */
    private boolean updateSummary(Preference preference, Object newValue) {

        if (preference instanceof ListPreference) {
            ListPreference listPreference = (ListPreference) preference;
            // A value that is not among the entries, or none yet, gives index -1 and clears the summary.
            int prefIndex = newValue == null ? -1 : listPreference.findIndexOfValue(newValue.toString());
            // Example: if the value is found at index 2, the summary becomes the third entry.
            CharSequence entry = prefIndex >= 0 ? listPreference.getEntries()[prefIndex]:null;
            listPreference.setSummary(entry);
        } else if (preference instanceof MultiSelectListPreference) {
            if (preference.getKey().equals("pref_multiselect_compare_marketplaces")) {
                // Each stored name must match a MarketplaceName constant, or valueOf throws
                // IllegalArgumentException. The names are sorted so the summary order does not
                // depend on set order.
                List<String> marketplaceNames = newValue == null ? new ArrayList<>() : new ArrayList<>((Set<String>) newValue);
                Collections.sort(marketplaceNames);

                List<String> displayNames = new ArrayList<>();

                for (String nameEntry:
                        marketplaceNames) {
                    displayNames.add(Marketplace.MarketplaceName.valueOf(nameEntry).displayName());
                }

                // An empty or missing selection gives an empty summary.
                preference.setSummary(TextUtils.join(", ",displayNames));
            }
        }
        return true;
    }

    /**
     * Turns a list of marketplaces into a corresponding map
     * @param marketplaces to include in the map
     * @return map of marketplaces where keys correspond to marketplace names and values the respective human readable name
     */
    private Map<String, String> marketplacesToMap (List<Marketplace> marketplaces) {
        // LinkedHashMap keeps the supported-marketplace order, so the entries and entry values
        // built from it line up.
        Map<String, String> marketplaceMap = new LinkedHashMap<>();
        for (Marketplace entry:
            marketplaces) {
            marketplaceMap.put(entry.getName(), Marketplace.MarketplaceName.valueOf(entry.getName()).displayName());
            Log.d(MainApplication.logTagFor(getClass()), "MarketplaceToMap: Key: " + entry.getName() + ". Value: " + Marketplace.MarketplaceName.valueOf(entry.getName()).displayName());
        }
        return marketplaceMap;
    }

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    /**
     * Registers a preference change listener to a given preference
     * @param preference to register against the preference change listener
     */
    private void registerChangeListener(Preference preference) {
        preference.setOnPreferenceChangeListener(preferenceChangeListener);
        if (preference instanceof ListPreference) {
            // Setting a listener does not call it, so the stored value is passed in by hand. A
            // checkbox with nothing stored counts as checked.
            preferenceChangeListener.onPreferenceChange(preference, PreferenceManager.getDefaultSharedPreferences(preference.getContext()).getString(preference.getKey(),null));
        } else if (preference instanceof CheckBoxPreference) {
            preferenceChangeListener.onPreferenceChange(preference, PreferenceManager.getDefaultSharedPreferences(preference.getContext()).getBoolean(preference.getKey(),true));
        } else if (preference instanceof MultiSelectListPreference) {
            preferenceChangeListener.onPreferenceChange(preference, PreferenceManager.getDefaultSharedPreferences(preference.getContext()).getStringSet(preference.getKey(), null));
        }
    }

    private void registerClickListener(Preference preference) {
        preference.setOnPreferenceClickListener(preferenceClickListener);
        Log.d(MainApplication.logTagFor(getClass()),"#registerPreferenceClickListener for preference "+preference.getKey());
    }

    private void populateCountryEntries(ListPreference listPreference) {

        Map<String, String> countries = MarketplaceLookup.getInstance(getContext()).getCountries();
        // Users see the map's values, and the matching keys are what gets stored.
        listPreference.setEntries(countries.values().toArray(new CharSequence[0]));
        listPreference.setEntryValues(countries.keySet().toArray(new CharSequence[0]));

    }

    /**
     * Triggered by listener: Saves the country code and updates the marketplace names and the corresponding values
     * according to the respective country
     * @param multiSelectListPreference which marketplaces should be updated
     * @param countryCode of the new country
     */
    private void saveCountryCode(MultiSelectListPreference multiSelectListPreference, String countryCode) {
        // Saved under the same key that the country ListPreference uses.
        PreferencesManager.getInstance(requireContext()).putStringWithMode("pref_countryList",countryCode, PreferencesManager.WriteMode.COMMIT);
        updateMarketplaces(multiSelectListPreference, countryCode);
    }

    /**
     * Updates the multiselect with new marketplace entries and entry_values accordingly to the corresponding country
     * @param multiSelectListPreference which element should be updated
     * @param countryCode which marketplace to fetch new entries from
     */
    private void updateMarketplaces(MultiSelectListPreference multiSelectListPreference, String countryCode) {
        // Looks up the marketplaces supported for the chosen country code.
        List<Marketplace> marketplaceList = new SupportedMarketplaces(getContext(),new Countrycode(requireContext(), countryCode)).getSupportedMarketplaces();

        Map<String, String> marketplaces = marketplacesToMap(marketplaceList);

        multiSelectListPreference.setEntries(marketplaces.values().toArray(new CharSequence[0]));
        multiSelectListPreference.setEntryValues(marketplaces.keySet().toArray(new CharSequence[0]));
        // The default and the value passed to the listener both contain every key, so a country
        // change selects all of its marketplaces. With three supported marketplaces, all three
        // become selected and the summary lists their three display names.
        multiSelectListPreference.setDefaultValue(marketplaces.keySet().toArray(new CharSequence[0]));
        multiSelectListPreference.callChangeListener(new HashSet<String>(marketplaces.keySet()));
    }

    private void observeClearArchived() {
        viewModel.archivedItems.observe(getViewLifecycleOwner(), new Observer<List<Item>>() {
            @Override
            public void onChanged(List<Item> items) {
                Log.d(MainApplication.logTagFor(SettingsFragment.class), "#setupClearArchivedItemsPreference. #onChanged. Size: " + items.size());
                // The delete action is enabled only while there are archived items.
                findPreference("pref_delete_archived_items").setEnabled(!items.isEmpty());
            }
        });
        registerClickListener(findPreference("pref_delete_archived_items"));
    }


    private void observeApiCallPreference() {
        viewModel.oldItems.observe(getViewLifecycleOwner(), new Observer<List<Item>>() {
            @Override
            public void onChanged(List<Item> items) {
                if (items.size() != 0) {
                    // getMigrationInProgress() must hold a non-null value, because it is unboxed
                    // here. With five old items and no migration running, the summary reads "5"
                    // followed by the available text.
                    findPreference("pref_call_api_for_existing_items").setSummary(viewModel.getMigrationInProgress().getValue() ? getString(R.string.migration_preference_summary_in_progress) : items.size() + getString(R.string.migration_preference_summary_available));
                    findPreference("pref_call_api_for_existing_items").setEnabled(!viewModel.getMigrationInProgress().getValue());
                } else {
                    findPreference("pref_call_api_for_existing_items").setSummary(getString(R.string.migration_preference_no_entry_available));
                    // With no old items the preference is disabled, so a migration cannot start on
                    // an empty list.
                    findPreference("pref_call_api_for_existing_items").setEnabled(false);
                }
            }
        });
        registerClickListener(findPreference("pref_call_api_for_existing_items"));
    }

    private void observeMessages() {
        viewModel.getSnackbarMessage().observe(getViewLifecycleOwner(), new Observer<Event<Integer>>() {
            @Override
            public void onChanged(Event<Integer> event) {
                Integer messageId = event.getContentIfNotHandled();
                // A null id shows no snackbar.
                if (messageId != null) {
                    SnackbarUtils.showSnackbar(getView(), getString(messageId));
                }
            }
        });
    }

    private void startMigration(Preference preference) {
        // getUpToDate() must hold a non-null value. Only up-to-date content opens the migration
        // dialog.
        if (viewModel.getContentStatus().getUpToDate().getValue()) { // content is updated
            MigrateOldItemsDialog.newInstance().show(getParentFragmentManager(), "migrateOldItemsDialogFragment");
            // Setting the flag keeps the oldItems observer from re-enabling the preference while
            // the dialog is open, and the flag is cleared again when the dialog is dismissed.
            viewModel.getMigrationInProgress().setValue(true);
            preference.setEnabled(false);
            } else { // content is outdated
            // Asks the view model to show the outdated-data prompt instead of starting.
            viewModel.showMessage(R.string.outdatedDataPrompt);
        }
    }

    /**
     * Shows a dialog which asks if user really wants to delete all archived items
     */
    private void showDeleteConfirmation() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(requireContext());
        alertBuilder
                .setMessage(R.string.preference_delete_archived_dialog_message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button deletes; cancel has no listener and just closes
                        // the dialog.
                        viewModel.deleteArchivedItems();
                    }
                }).setNegativeButton(android.R.string.cancel, null);
        AlertDialog dialog = alertBuilder.create();
        dialog.show();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Assigned here because the observers added in onViewCreated, which runs later, use it.
        viewModel = SettingsActivity.obtainViewModel(requireActivity());

        addPreferencesFromResource(R.xml.preferences);
        setHasOptionsMenu(false);

        // Order matters: the multi-select field and the country entries must be ready before the
        // country replay, which looks up its value in those entries and rebuilds the marketplaces.
        marketplacesPreference = findPreference("pref_multiselect_compare_marketplaces");
        populateCountryEntries(findPreference("pref_countryList"));

        // With a stored country, this replay saves it again and resets the marketplace selection
        // to all of that country's marketplaces before the multi-select's own replay below.
        registerChangeListener(findPreference("pref_countryList"));
        registerChangeListener(findPreference("pref_checkbox_compare_marketplaces"));
        registerChangeListener(findPreference("pref_multiselect_compare_marketplaces"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume updates the observed lists, including after a migration or a
        // deletion.
        viewModel.refresh();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The observers are bound to getViewLifecycleOwner(), so they can only be attached once
        // the view exists.
        observeClearArchived();
        observeApiCallPreference();
        observeMessages();
    }
}
