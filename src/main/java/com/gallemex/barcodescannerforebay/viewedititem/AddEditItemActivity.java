/*
 * A screen that hosts ItemDetailFragment for one item. It shares an activity-scoped
 * ItemDetailViewModel with that fragment and acts as the model's navigator. onCreate binds the
 * layout, adds the fragment if it is absent, and starts observing the model's events. Pressing
 * back with unsaved changes calls saveFavorite, and the saved event then closes the screen. The
 * result codes are 3 for archived, 4 for favorite changed and 5 for unarchived. When the ad state
 * reports the user is not ad-free, an interstitial may be loaded and shown, and it is destroyed
 * with the activity.
 */
package com.gallemex.barcodescannerforebay.viewedititem;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.gallemex.barcodescannerforebay.MainApplication;
import com.gallemex.barcodescannerforebay.R;
import com.gallemex.barcodescannerforebay.ads.InterstitialAdController;
import com.gallemex.barcodescannerforebay.base.BaseActivity;

import app.itemdetail.ItemDetailFragment;
import app.itemdetail.ItemDetailViewModel;
import app.support.FragmentUtils;
import app.support.PreferencesManager;
import app.support.RemoteConfigHelper;
import navigation.AddEditItemNavigation;
import viewmodel.ViewModelFactory;
import viewmodel.Event;
import databinding.AdditemActBinding;

public class AddEditItemActivity extends BaseActivity<AdditemActBinding, ItemDetailViewModel> implements AddEditItemNavigation {

    private InterstitialAdController interstitialAd;

    /**
     * Interstitials are on in Remote Config and the time between them has passed since the last
     * one was shown.
     */
    private boolean isInterstitialDue() {
        // A missing preference counts as 0. Example: last shown at 1,000,000 ms with a 600,000 ms
        // interval means it is due once the clock reaches 1,600,000.
        long lastShown = PreferencesManager.getInstance(this).getLong("interstitial_last_time_shown_in_millis", 0);
        return RemoteConfigHelper.isInterstitialAdsShown()
                && System.currentTimeMillis() - lastShown >= RemoteConfigHelper.getTimeBetweenInterstitials();
    }

    private void loadInterstitialAd() {
        // The null check means at most one controller is created, observed and loaded per activity
        // instance, even if isAdFree emits false repeatedly.
        if(interstitialAd == null && isInterstitialDue()){
            interstitialAd = new InterstitialAdController(this, PreferencesManager.getInstance(this));
            // The observer is attached before loadAd starts, so the load result has somewhere to
            // go.
            observeInterstitialReady();
            interstitialAd.loadAd();
        }
    }

    /**
     * Scoped to the given activity, so callers passing the same activity get the same
     * ItemDetailViewModel instance.
     */
    public static ItemDetailViewModel obtainViewModel(FragmentActivity activity) {
        ViewModelFactory appViewModelFactory = ViewModelFactory.getInstance(activity.getApplication());

        return new ViewModelProvider(activity, appViewModelFactory).get(ItemDetailViewModel.class);
    }

    private void setUpToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar));
        ActionBar ab = getSupportActionBar();
        // Relies on the toolbar set just above, so the layout must contain R.id.toolbar.
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
    }

    private ItemDetailFragment showEditItemFragment() {
        // Set up the edit item fragment
        ItemDetailFragment editItemFragment =
                (ItemDetailFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);

        // After recreation the fragment manager already holds the fragment, so a new one and its
        // arguments are made only on first launch.
        if (editItemFragment == null) {
            editItemFragment = ItemDetailFragment.newInstance();

            FragmentUtils.addFragment(getSupportFragmentManager(), editItemFragment, R.id.contentFrame);
            Bundle fragmentArguments = new Bundle();
            // Passes the launching intent's extra through unchanged; it is null when the intent
            // carries none.
            fragmentArguments.putString("EXTRA_EDIT_TASK_ID",
                    getIntent().getStringExtra("EXTRA_EDIT_TASK_ID"));
            editItemFragment.setArguments(fragmentArguments);
        }
        return editItemFragment;
    }

    private void observeAdRequirement() {
        viewModel.getAdState().isAdFree().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean adFree) {
                if (!adFree) {
                    loadInterstitialAd();
                }
            }
        });
    }

    private void observeInterstitialReady() {
        interstitialAd.getLoadedState().observe(this, new Observer<Event<Boolean>>() {
            @Override
            public void onChanged(Event<Boolean> readyEvent) {
                // The ad is shown only for a TRUE value that getContentIfNotHandled still returns;
                // any other delivery just logs a warning.
                if (Boolean.TRUE.equals(readyEvent.getContentIfNotHandled())) {
                    Log.i(MainApplication.logTagFor(getClass()), "The moPubInterstitial is ready.");
                    interstitialAd.getInterstitialAd().showAd();
                } else {
                    Log.w(MainApplication.logTagFor(getClass()), "The moPubInterstitial wasn't loaded yet.");
                }
            }
        });
    }

    private void observeSaveResults() {
        viewModel.getFavoriteChangedEvent().observe(this, new Observer<Event<Object>>() {
            @Override
            public void onChanged(Event<Object> event) {
                // Uses getContent rather than getContentIfNotHandled, so any delivery with
                // non-null content finishes the screen.
                if (event.getContent() != null) {
                    finishWithUpdatedResult();
                }
            }
        });

        viewModel.getArchivedEvent().observe(this, new Observer<Event<Object>>() {
            @Override
            public void onChanged(Event<Object> event) {
                if (event.getContent() != null) {
                    finishWithAddedResult();
                }
            }
        });

        viewModel.getUnarchivedEvent().observe(this, new Observer<Event<Object>>() {
            @Override
            public void onChanged(Event<Object> event) {
                if (event.getContent() != null) {
                    // The caller tells outcomes apart by code: 3 added, 4 updated, 5 unarchived.
                    setResult(5);
                    finish();
                }
            }
        });

    }

    // ActionBar
    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow goes through the same unsaved-changes handling as the back key.
        onBackPressed();
        return true;
    }

    public void finishWithAddedResult(){
        setResult(3);
        finish();
    }

    public void finishWithUpdatedResult(){
        setResult(4);
        finish();
    }

    @Override
    public void onBackPressed() {
        // With unsaved changes, back saves them and the saved event closes the screen; with
        // nothing unsaved it closes at once.
        if (viewModel.hasUnsavedChanges()) {
            // The screen stays open until the favorite-changed event arrives and finishes it with
            // result 4.
            viewModel.saveFavorite();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindLayout(R.layout.additem_act);

        // Create/get the model;
        this.viewModel = obtainViewModel(this);
        // The model calls back into this activity through AddEditItemNavigation.
        viewModel.setNavigator(this);
        binding.setViewModel(viewModel);
        binding.setLifecycleOwner(this);

        setUpToolbar();
        showEditItemFragment();
        // The observers are registered only after viewModel is assigned, because each one reads
        // from it.
        observeSaveResults();
        observeAdRequirement();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Release the interstitial ad.
        if (interstitialAd != null) {
            // The controller exists only if loadInterstitialAd created it during this activity's
            // life.
            interstitialAd.destroyAd();
        }
    }
}
