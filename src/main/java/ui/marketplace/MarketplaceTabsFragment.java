/*
 * Hosts the marketplace pages in a ViewPager2 with a tab strip, driven by the activity-scoped
 * ItemViewModel. onCreateView binds the view model and the compare listener, installs a pager
 * adapter with no pages and attaches a TabLayoutMediator. After that, onViewCreated loads the item
 * whose id came in the arguments. A loaded item makes the view model build and publish the
 * marketplace list. Toggling compare rebuilds that list through the view model.
 */
package ui.marketplace;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import databinding.ViewPagerFragBinding;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.gallemex.barcodescannerforebay.R;
import com.gallemex.barcodescannerforebay.data.Marketplace;

import viewmodel.ViewModelFactory;

import java.util.ArrayList;

/**
 * The Fragment for showing the Marketplaces in a {@link ViewPager2} using {@link MarketplaceWebFragment};
 */
public class MarketplaceTabsFragment extends Fragment {

    private ViewPagerFragBinding binding;
    private ViewPager2 viewPager;
    private MarketplacePagerAdapter pagerAdapter;
    private ItemViewModel viewModel;

    /**
     * The flag becomes the starredSearch argument of loadMarketplaces, so enabled pages search by
     * the search term rather than the API title.
     */
    private final CompareListener compareListener = new CompareListener() {
        @Override
        public void onCompareChanged(boolean enabled) {
            viewModel.loadMarketplaces(enabled);
        }
    };

    /**
     * A missing id makes getString return null, which loadItem ignores. A NullPointerException
     * raised in this block is recorded to Crashlytics instead of ending the app.
     */
    private void loadEditTaskId() {
        try {
            String editTaskIdFromActivity = requireArguments().getString("EXTRA_EDIT_TASK_ID");
            viewModel.loadItem(editTaskIdFromActivity);
        } catch (NullPointerException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public static MarketplaceTabsFragment newInstance() {
        return new MarketplaceTabsFragment();
    }

    /**
     * Scoping to the activity returns the same ItemViewModel instance that MarketplaceWebFragment
     * obtains.
     */
    public static ItemViewModel obtainViewModel(FragmentActivity activity) {
        // Use a Factory to inject dependencies into the ViewModel
        ViewModelFactory factory = ViewModelFactory.getInstance(activity.getApplication());

        return new ViewModelProvider(activity, factory).get(ItemViewModel.class);
    }


    private void setupPager() {
        viewPager = binding.viewPager;
        viewPager.setUserInputEnabled(false); // disables swipe to change viewpager
        // The adapter starts with no pages; pages appear later, when setMarketplaces is called.
        pagerAdapter = new MarketplacePagerAdapter(this, new ArrayList<Marketplace>(0), viewModel);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.viewpager_frag, container, false);

        // The binding is created only once per fragment instance. On a later onCreateView the
        // newly inflated view is not used, and the root of the first binding is returned.
        if (binding == null) {
            binding = ViewPagerFragBinding.bind(view);
        }

        viewModel = obtainViewModel(requireActivity());
        binding.setViewModel(viewModel);
        binding.setCompareListener(compareListener);
        // The activity, not the fragment's view, is the lifecycle owner of the binding.
        binding.setLifecycleOwner(requireActivity());

        setHasOptionsMenu(false);
        setupPager();
        // With autoRefresh set to true, the mediator runs this for each tab on attach and again
        // after the adapter's data changes. With exactly one marketplace the tab strip is hidden,
        // and nothing here shows it again if the list later grows.
        TabLayoutMediator mediator = new TabLayoutMediator(binding.tabLayout, binding.viewPager, true, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                if(viewModel.getMarketplacesLiveData().getValue() != null) {
                    if(viewModel.getMarketplacesLiveData().getValue().size() > 1) {
                        tab.setText(viewModel.getMarketplacesLiveData().getValue().get(position).getName());
                        // The page named EBAY becomes the current page, without animation,
                        // whenever it is in the list. Because the list is sorted, that page is not
                        // necessarily the first.
                        if(viewModel.getMarketplacesLiveData().getValue().get(position).getName().equals("EBAY")) {
                            binding.viewPager.setCurrentItem(position, false);
                        }
                    } else {
                        binding.tabLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
        // The offscreen limit is set once, from the list as it is now. If the list is still null,
        // the default limit stays.
        if (viewModel.getMarketplacesLiveData().getValue() != null){
            binding.viewPager.setOffscreenPageLimit(viewModel.getMarketplacesLiveData().getValue().size());
        }
        mediator.attach();
        return binding.getRoot();
    }
    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Runs after onCreateView, so the pager adapter is already attached when the marketplaces
        // are published.
        loadEditTaskId();
    }
}
