/*
 * Shows the items in a RecyclerView through ItemsAdapter, sharing the ItemsViewModel obtained from
 * the activity. The options menu and the filter popup change the view model's state and then
 * reload the items. Snackbar messages are observed and shown. When the fragment resumes after a
 * pause, a rating dialog may be offered once the scan count reaches a remotely configured
 * threshold. onCreateView must set viewModel, binding and searchView before onViewCreated and
 * onCreateOptionsMenu use them.
 */
package items;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import databinding.ItemsFragBinding;

import com.ferfalk.simplesearchview.SimpleSearchView;
import com.kobakei.ratethisapp.RateThisApp;
import com.gallemex.barcodescannerforebay.R;
import com.gallemex.barcodescannerforebay.items.ItemsActivity;
import com.gallemex.barcodescannerforebay.items.ItemsViewModel;

import util.DisplayUtils;

import java.util.ArrayList;

import app.support.RemoteConfigHelper;
import app.support.SnackbarUtils;
import viewmodel.Event;
import providers.ScanCounter;
import providers.SuccessfulScanCounter;

/**
 * Displays a list of items. User can choose to view all, archived or favorite items.
 */
public class ItemsFragment extends Fragment {

    private ItemsViewModel viewModel;
    private ItemsFragBinding binding;
    private ItemsAdapter adapter;
    private SimpleSearchView searchView;

    /**
     * Stays false until the first onPause, so the rating check is skipped on the first resume.
     */
    private boolean wasPaused = false;

    public static ItemsFragment newInstance() {
        return new ItemsFragment();
    }

    private void setupRecyclerView() {
        RecyclerView recyclerView = binding.itemsList;

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts with an empty list and uses the activity as the lifecycle owner for row bindings.
        adapter = new ItemsAdapter(new ArrayList<>(0), viewModel, requireActivity());
        recyclerView.setAdapter(adapter);
    }

    private void setupSearchView(Menu menu) {
        MenuItem item = menu.findItem(R.id.searchItem);
        searchView.setMenuItem(item);

        // Moves the reveal animation center left by 80 dp, converted to pixels for this device.
        searchView.getRevealAnimationCenter().x -= DisplayUtils.dpToPx(80, requireActivity());
    }

    private void observeMessages() {
        viewModel.getSnackbarMessage().observe(getViewLifecycleOwner(), new Observer<Event<Integer>>() {
            @Override
            public void onChanged(Event<Integer> event) {
                Integer msg = event.getContentIfNotHandled();
                // Only non-null content is shown as a snackbar.
                if (msg != null) {
                    SnackbarUtils.showSnackbar(getView(), getString(msg));
                }
            }
        });
    }

    private void showFilterMenu() {
        // Anchors the popup to the filter item's view, which is looked up in the activity's
        // layout.
        PopupMenu popup = new PopupMenu(requireContext(), requireActivity().findViewById(R.id.menu_filter));
        popup.getMenuInflater().inflate(R.menu.filter_items, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    // The active option maps to FAVORITE_ITEMS and the deleted option to
                    // ARCHIVED_ITEMS. Any other option falls back to ALL_ITEMS.
                    case R.id.active:
                        viewModel.setFilter(ItemsFilter.FAVORITE_ITEMS);
                        break;
                    case R.id.deleted:
                        viewModel.setFilter(ItemsFilter.ARCHIVED_ITEMS);
                        break;
                    default:
                        viewModel.setFilter(ItemsFilter.ALL_ITEMS);
                        break;
                }
                viewModel.reloadItems(false);

                return true;
            }
        });

        popup.show();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_items_fragment, menu);
        setupSearchView(menu);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        binding = ItemsFragBinding.inflate(inflater, container, false);
        viewModel = ItemsActivity.obtainViewModel(requireActivity());
        binding.setViewModel(viewModel);
        // Uses the activity rather than the view lifecycle as the binding's lifecycle owner.
        binding.setLifecycleOwner(requireActivity());

        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true);

        // The search view lives in the activity's layout and must be found here, before
        // onCreateOptionsMenu hands it the menu item.
        searchView = requireActivity().findViewById(R.id.svContacts);


        return binding.getRoot();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_delete_items:
                viewModel.clearArchivedItems();
                break;
            case R.id.menu_filter:
                showFilterMenu();
                break;
            case R.id.menu_refresh:
                viewModel.reloadItems(true);
                break;
        }
        // Returns true for every item, unhandled ones included, so each selection counts as
        // consumed.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        wasPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();


        // Called on every resume, whether or not the fragment was paused before.
        viewModel.resume();

        if (wasPaused) {
            // numberScans is read from ScanCounter, the same source as scans below.
            int numberScans = ScanCounter.getInstance(requireContext()).getValue();

            // RateThisApp.showRateDialogIfNeeded is reached only at or above the remote threshold,
            // and that call then decides whether the dialog actually appears.
            if (numberScans >= RemoteConfigHelper.getRateThisAppScansForRating()) {

                int successfulScans = SuccessfulScanCounter.getInstance(requireContext()).getValue();
                int scans = ScanCounter.getInstance(requireContext()).getValue();

                // Integer division, e.g. 3 / 4 gives 0; a scan count of 0 throws
                // ArithmeticException.
                int successShare = successfulScans / scans;

                RateThisApp.showRateDialogIfNeeded(requireActivity());
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has set viewModel and binding, both of which these two setup
        // calls read.
        observeMessages();
        setupRecyclerView();
    }

}
