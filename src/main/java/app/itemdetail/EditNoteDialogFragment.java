/*
 * Shows a dialog with a multi-line text field pre-filled from the "note" argument, and copies
 * every edit into the note field. When OK is pressed, the text is posted as a fragment result
 * under "dialog_fragment_note" on the parent fragment manager, which is where ItemDetailFragment
 * listens. Cancel posts nothing. The note is also written to instance state and read back in
 * onViewCreated, and the instance is retained across configuration changes.
 */
package app.itemdetail;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.gallemex.barcodescannerforebay.R;

public class EditNoteDialogFragment extends AppCompatDialogFragment {

    /**
     * Starts empty. afterTextChanged overwrites it on every edit, including the initial setText in
     * onCreateDialog, so OK always sends the text last typed.
     */
    private String note = "";

    /**
     * The signature matches DialogInterface.OnClickListener so it can be passed as a method
     * reference, and both parameters are ignored. The request key and the "note" bundle key must
     * match the listener ItemDetailFragment registers in onCreate.
     */
    private void sendNoteResult(DialogInterface dialogInterface, int i) {
        final Bundle result = new Bundle();
        result.putString("note", note);
        getParentFragmentManager().setFragmentResult("dialog_fragment_note", result);
    }

    public static EditNoteDialogFragment newInstance() {
        return new EditNoteDialogFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A retained instance keeps the note field across rotations, and onDestroyView checks
        // getRetainInstance before touching the dialog.
        setRetainInstance(true);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final TextInputEditText editText = new TextInputEditText(requireContext());
        // The multi-line flag lets the note contain line breaks.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                note = s.toString();
            }
        });
        // This runs after the watcher is attached, so the starting text also lands in note.
        // requireArguments throws when no arguments were set, so callers must pass a Bundle as
        // ItemDetailFragment does.
        editText.setText(requireArguments().getString("note"));

        return new MaterialAlertDialogBuilder(requireActivity())
                .setIcon(R.drawable.ic_edit_grey_600_24dp)
                .setTitle("Edit note")
                .setView(editText)
                .setPositiveButton(android.R.string.ok, this::sendNoteResult)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onDestroyView() {
        // For a retained dialog, the dismiss message is cleared before the view goes away, so
        // tearing the view down does not report a dismissal.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // we make this such that we can recover the previous note entered, if it changes orientation for example
        outState.putString("note", note);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The bundle is non-null only when the fragment is being recreated, for example after a
        // rotation.
        if (savedInstanceState != null) {
            note = savedInstanceState.getString("note");
        }
    }
}
