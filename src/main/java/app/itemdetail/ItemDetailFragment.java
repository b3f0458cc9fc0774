/*
 * Shows one item's detail screen, bound to the ItemDetailViewModel shared through
 * AddEditItemActivity, and turns options-menu choices into view-model calls. onResume loads the
 * item named by the "EXTRA_EDIT_TASK_ID" argument. Once itemLoaded turns true, a
 * MarketplaceTabsFragment for that item id is added to a child container. Note editing is a round
 * trip: EditNoteDialogFragment is shown on the parent fragment manager, and the result listener
 * registered on that same manager in onCreate hands the returned text to changeNote. The favorite
 * and archive menu icons follow view-model LiveData, and snackbars come from single-use Event
 * values.
 */
package app.itemdetail;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentResultListener;
import androidx.lifecycle.Observer;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.gallemex.barcodescannerforebay.R;
import com.gallemex.barcodescannerforebay.data.Archived;
import com.gallemex.barcodescannerforebay.data.Item;
import com.gallemex.barcodescannerforebay.viewedititem.AddEditItemActivity;

import java.util.Objects;

import databinding.AdditemFragBinding;
import viewmodel.Event;
import livedata.ValueObserver;
import ui.marketplace.MarketplaceTabsFragment;
import app.support.FragmentUtils;
import app.support.ShareHelper;
import app.support.SnackbarUtils;

public class ItemDetailFragment extends Fragment {

    /**
     * Assigned in onCreateView. The result listener from onCreate and the menu callbacks
     * dereference it, so they depend on the view having been created first.
     */
    private ItemDetailViewModel viewModel;
    /**
     * Bound only on the first onCreateView while it is null, and reused by later calls.
     */
    private AdditemFragBinding binding;

    private void showEditNoteDialog() {
        final EditNoteDialogFragment editNoteDialogFragment = EditNoteDialogFragment.newInstance();
        // Throws NullPointerException if the item LiveData holds no value. The view model starts
        // with a placeholder item, so a value is normally present.
        Objects.requireNonNull(viewModel.getItem().getValue());
        final Bundle args = new Bundle();
        // The current note travels as the "note" argument, which the dialog reads into its text
        // field.
        args.putString("note", viewModel.getItem().getValue().getNote());
        editNoteDialogFragment.setArguments(args);
        // Shown on the parent manager, the same manager that holds the "dialog_fragment_note"
        // listener, so the dialog's result reaches onCreate's listener.
        editNoteDialogFragment.show(getParentFragmentManager(), "editNoteDialogFragment");
    }

    private void toggleArchive() {
        Objects.requireNonNull(viewModel.getItem().getValue());
        // The call is chosen from the item's current state; for example, an archived item goes to
        // unarchiveItem.
        if (viewModel.getItem().getValue().isArchived()) {
            viewModel.unarchiveItem();
        } else {
            viewModel.archiveItem();
        }
    }

    public static ItemDetailFragment newInstance() {
        return new ItemDetailFragment();
    }

    private void observeSnackbarMessages() {
        viewModel.getSnackbarMessage().observe(getViewLifecycleOwner(), new Observer<Event<Integer>>() {
            @Override
            public void onChanged(Event<Integer> event) {
                // A null result is skipped, so only events whose content has not yet been taken
                // produce a snackbar.
                final Integer messageId = event.getContentIfNotHandled();
                if (messageId != null) {
                    SnackbarUtils.showSnackbar(getView(), getString(messageId));
                }
            }
        });
    }

    private void showEditItem(Item item) {
        MarketplaceTabsFragment existingTabsFragment =
                (MarketplaceTabsFragment) getChildFragmentManager().findFragmentById(R.id.marketplaceTabs);
        // Tabs are added only when the container is empty, so repeated itemLoaded signals from
        // reloads in onResume or changeNote do not stack fragments.
        if (existingTabsFragment == null) {
            // Create the fragment
            final MarketplaceTabsFragment marketplaceTabsFragment = MarketplaceTabsFragment.newInstance();
            FragmentUtils.replaceFragment(getChildFragmentManager(), marketplaceTabsFragment, R.id.marketplaceTabs);
            final Bundle bundle = new Bundle();
            // The tabs get the item id under the same key this fragment reads in onResume.
            bundle.putString("EXTRA_EDIT_TASK_ID", item.getId());
            marketplaceTabsFragment.setArguments(bundle);
        }
    }

    private void shareItem() {
        // The current item value is passed as-is to ShareHelper.
        final ShareHelper sharer = new ShareHelper(requireActivity(), viewModel.getItem().getValue());
        sharer.shareItem();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with this fragment as lifecycle owner, so the listener outlives view
        // recreation. The request key must equal the one sendNoteResult uses.
        getParentFragmentManager().setFragmentResultListener("dialog_fragment_note", this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
                String note = result.getString("note");
                viewModel.changeNote(note);
            }
        });
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_item_detail, menu);
        // setOptionalIconsVisible is a restricted API, hence the SuppressLint. It is applied only
        // when the menu is a MenuBuilder, and it shows icons beside overflow entries.
        if (menu instanceof MenuBuilder) {
            ((MenuBuilder) menu).setOptionalIconsVisible(true);
        }

        // for favorite star icon
        viewModel.getFavoriteState().observe(getViewLifecycleOwner(), new ValueObserver<Boolean>() {
            @Override
            public void onChanged(@NonNull Boolean isFavorite) {
                // The observer captures this menu instance: the star is pink when the state is
                // true and grey when it is false.
                if (isFavorite) {
                    menu.findItem(R.id.action_favorite).setIcon(ContextCompat.getDrawable(requireContext(), R.drawable.ic_star_pink_24dp));
                } else {
                    menu.findItem(R.id.action_favorite).setIcon(ContextCompat.getDrawable(requireContext(), R.drawable.ic_star_grey_600_24dp));
                }
            }
        });

        // for archive icon
        viewModel.getItem().observe(getViewLifecycleOwner(), new Observer<Item>() {
            @Override
            public void onChanged(Item item) {
                // Only Archived.ARCHIVED shows the unarchive icon and title. Every other state
                // shows the archive action, so icon and title always flip together.
                if (item.getArchived() == Archived.ARCHIVED) {
                    menu.findItem(R.id.action_archive).setIcon(ContextCompat.getDrawable(requireContext(), R.drawable.ic_unarchive_black_24dp));
                    menu.findItem(R.id.action_archive).setTitle(getString(R.string.title_unarchive));
                } else {
                    menu.findItem(R.id.action_archive).setIcon(ContextCompat.getDrawable(requireContext(), R.drawable.ic_archive_black_24dp));
                    menu.findItem(R.id.action_archive).setTitle(getString(R.string.title_archive));
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the container attaches the returned view itself.
        final View root = inflater.inflate(R.layout.additem_frag, container, false);

        // Set up data binding for this fragment
        if (binding == null) {
            // Bind the inflated layout
            binding = AdditemFragBinding.bind(root);
        }
        // Get an instance of ItemDetailViewModel
        viewModel = AddEditItemActivity.obtainViewModel(requireActivity());
        // The view model comes from the activity, so this fragment shares its state with the
        // activity.
        binding.setViewModel(viewModel);
        // The activity, not the view, is the binding's lifecycle owner, so bound views update for
        // as long as the activity is alive.
        binding.setLifecycleOwner(requireActivity());

        // for archive and viewedititem options menu items
        setHasOptionsMenu(true);

        //  For Edit.
        viewModel.getItemLoaded().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean itemLoaded) {
                // itemLoaded starts false, becomes true in setItem and goes false in
                // onDataNotAvailable; only true adds the tabs.
                if (itemLoaded) {
                    showEditItem(viewModel.getItem().getValue());
                }
            }
        });

        return binding.getRoot();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // menu_edit_note leaves the switch and reaches return false, while the archive, favorite
        // and share cases return true.
        switch (item.getItemId()) {
            case R.id.menu_edit_note:
                showEditNoteDialog();
                break;
            case R.id.action_archive: {
                toggleArchive();
                return true;
            }
            case R.id.action_favorite: {
                viewModel.toggleFavorite();
                return true;
            }
            case R.id.action_share: {
                shareItem();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // A missing id yields null, which loadItem ignores. Reloading on each resume refreshes
            // the item from the repository when the user returns.
            String itemId = requireArguments().getString("EXTRA_EDIT_TASK_ID");
            viewModel.loadItem(itemId);
        } catch (NullPointerException e) {
            // Any NullPointerException in this block is reported to Crashlytics instead of
            // crashing the screen.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Snackbar observation starts here, once the view lifecycle owner exists.
        observeSnackbarMessages();
    }
}
