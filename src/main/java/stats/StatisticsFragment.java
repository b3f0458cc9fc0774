/*
 * Inflates the statistics layout, takes the view model shared through StatisticsActivity, and
 * passes each new Statistics into the binding. On every resume it asks the view model to count
 * again, and the result arrives through that observer.
 */
package stats;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.gallemex.barcodescannerforebay.statistics.StatisticsActivity;

import databinding.StatisticsFragBinding;

/**
 * Shows the activity's statistics (binding variable stats).
 */
public class StatisticsFragment extends Fragment {

    private StatisticsViewModel viewModel;
    private StatisticsFragBinding binding;

    public static StatisticsFragment newInstance() {
        return new StatisticsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = StatisticsFragBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs before onResume, so viewModel is set by the time resume is called.
        viewModel = StatisticsActivity.obtainViewModel(requireActivity());
        // Tying the observer to the view lifecycle stops updates once the view is destroyed, even
        // while the fragment lives on.
        viewModel.getStatistics().observe(getViewLifecycleOwner(), binding::setStats);
    }

    @Override
    public void onResume() {
        super.onResume();
        viewModel.resume();
    }
}
