/*
 * Shows a three-step progress bar for a product lookup and starts that lookup when its view is
 * created. Progress values come from the shared scan view model's LiveData, observed with the
 * view's lifecycle owner so updates reach the bar only while the view exists.
 */
package scan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import databinding.ApiFragBinding;

import com.kofigyan.stateprogressbar.StateProgressBar;
import com.gallemex.barcodescannerforebay.scan.ScanActivity;

public class ScanProgressFragment extends Fragment {

    private ScanViewModel viewModel;
    private ApiFragBinding binding;
    private StateProgressBar progressBar;

    private final String[] stateLabels = {
            "Connect",
            "Get product",
            "Built result"};

    private void observeProgressState() {
        viewModel.getProgressStateLiveData().observe(getViewLifecycleOwner(), new Observer<StateProgressBar.StateNumber>() {
            @Override
            public void onChanged(StateProgressBar.StateNumber s) {
                progressBar.setCurrentStateNumber(s);
            }
        });
    }

    public static ScanProgressFragment newInstance() {
        return new ScanProgressFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        binding = ApiFragBinding.inflate(inflater, container, false);
        // Needs an attached fragment, since requireActivity throws otherwise.
        viewModel = ScanActivity.obtainViewModel(requireActivity());
        setHasOptionsMenu(false);

        progressBar = binding.stateProgressBar;
        // Subscribes before the request is sent, so progress posted by the lookup's callbacks
        // reaches the bar.
        observeProgressState();

        // Looks up the item the view model built from the last accepted scan; that item must
        // already exist.
        viewModel.requestProductInfo(viewModel.getCurrentItem());

        progressBar.setStateDescriptionData(stateLabels);
        progressBar.setCurrentStateNumber(StateProgressBar.StateNumber.ONE);

        return binding.getRoot();
    }
}
