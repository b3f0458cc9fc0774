/*
 * Builds the local pickup promo as an alert with two buttons: the positive button logs
 * "interested" and the negative button logs "not_interested" through AnalyticsLogger.
 */
package dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.gallemex.barcodescannerforebay.R;

import app.support.AnalyticsLogger;

/** A one-time promo for local pickup; the user's answer is logged. Its buttons close it. */
public class LocalPickupPromoDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // requireContext runs inside each lambda only when a button is tapped, so the fragment
        // must still be attached at that moment.
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.local_pickup_promo_title)
                .setMessage(R.string.local_pickup_promo_message)
                .setPositiveButton(R.string.local_pickup_promo_yes,
                        (dialog, which) -> AnalyticsLogger.logLocalPickupPromoChoice(requireContext(), "interested"))
                .setNegativeButton(R.string.local_pickup_promo_no,
                        (dialog, which) -> AnalyticsLogger.logLocalPickupPromoChoice(requireContext(), "not_interested"))
                .create();
    }
}
