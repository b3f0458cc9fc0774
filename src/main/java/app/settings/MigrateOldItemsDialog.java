/*
 * Shows a dialog that cannot be cancelled and counts down a list of old items as the view model
 * reports each one removed, closing itself once the list is empty. When the view is created it
 * copies the view model's current oldItems list into its own LiveData. An observer relabels the
 * button with the remaining count, and a removal listener takes each removed item out of that
 * list. Dismissing it clears the view model's migration-in-progress flag and refreshes the view
 * model.
 */
package app.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.gallemex.barcodescannerforebay.R;
import com.gallemex.barcodescannerforebay.data.Item;
import com.gallemex.barcodescannerforebay.settings.SettingsActivity;

import java.util.List;

public class MigrateOldItemsDialog extends AppCompatDialogFragment {

    /**
     * Holds no list until onViewCreated fills it from the view model.
     */
    private MutableLiveData<List<Item>> items = new MutableLiveData<>();
    private SettingsViewModel viewModel;
    private ProgressBar progressBar;
    private Button migrateButton;

    public static MigrateOldItemsDialog newInstance() {

        return new MigrateOldItemsDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = SettingsActivity.obtainViewModel(requireActivity());
        // Retaining the instance keeps this dialog alive across configuration changes, and not
        // being cancellable means back presses and outside touches do not close it.
        setRetainInstance(true);
        setCancelable(false);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_migrate_from_old_db, container);
    }

    @Override
    public void onDestroyView() {
        // Clearing the dismiss message stops a retained dialog from being dismissed while its view
        // is destroyed for a configuration change.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Resets the flag that SettingsFragment.startMigration sets, so its observer can enable
        // the migration preference again after the refresh.
        viewModel.getMigrationInProgress().setValue(false);
        viewModel.refresh();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = view.findViewById(R.id.progressBarMigration);
        // viewModel.oldItems must already hold a list here, because the observer below calls
        // items.size() on the value it receives.
        items.setValue(viewModel.oldItems.getValue());
        migrateButton = view.findViewById(R.id.migrationButton);
        items.observe(getViewLifecycleOwner(), new Observer<List<Item>>() {
            @Override
            public void onChanged(List<Item> items) {
                // The label, a space and the count, so three remaining items show the label
                // followed by " 3".
                String buttonText = getString(R.string.dialog_open_items_button) + " " + items.size();
                migrateButton.setText(buttonText);
                if (items.isEmpty()) {
                    // Dismissing after the last removal runs onDismiss, which ends the migration
                    // state.
                    dismiss();
                }
            }
        });

        viewModel.setItemRemovalListener(new SettingsViewModel.ItemRemovalListener() {
            @Override
            public void onItemRemoved(Item item) {
                List<Item> itemArrayList = items.getValue();
                // Removes the item from the current list, then sets the same list again so the
                // observer runs and the count shrinks.
                itemArrayList.remove(item);
                items.setValue(itemArrayList);
            }
        });
    }
}
