package com.gallemex.barcodescannerforebay.viewedititem;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.gallemex.barcodescannerforebay.MainApplication;
import com.gallemex.barcodescannerforebay.R;
import com.gallemex.barcodescannerforebay.ads.InterstitialAdManager;
import com.gallemex.barcodescannerforebay.base.BaseActivity;

import app.support.FragmentUtils;
import navigation.AddEditItemNavigation;
import edititem.EditItemFragment;
import edititem.EditItemViewModel;
import viewmodel.ViewModelFactory;
import viewmodel.Event;
import databinding.ActivityAddItemBinding;

public class AddEditItemActivity extends BaseActivity<ActivityAddItemBinding, EditItemViewModel> implements AddEditItemNavigation {

    private InterstitialAdManager interstitialAd;

    private void loadInterstitialAd() {
        // Created and loaded at most once per activity, so repeated false values don't add
        // observers or start new loads.
        if(interstitialAd == null){
            interstitialAd = new InterstitialAdManager(this);
            // The ready observer is attached before load starts.
            observeInterstitialReady();
            interstitialAd.load();
        }
    }

    /**
     * Scoped to the activity, so every caller passing the same activity gets the same view model
     * instance.
     */
    public static EditItemViewModel createViewModel(FragmentActivity activity) {
        ViewModelFactory appViewModelFactory = ViewModelFactory.getInstance(activity.getApplication());

        return new ViewModelProvider(activity, appViewModelFactory).get(EditItemViewModel.class);
    }

    private void setUpToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
    }

    private EditItemFragment showEditItemFragment() {
        // Set up the edit item fragment
        EditItemFragment editItemFragment =
                (EditItemFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);

        // An existing fragment is reused as is; only a newly created one gets the ID from the
        // intent, which is null if the extra is absent.
        if (editItemFragment == null) {
            editItemFragment = EditItemFragment.newInstance();

            FragmentUtils.addFragment(getSupportFragmentManager(), editItemFragment, R.id.contentFrame);
            Bundle fragmentArguments = new Bundle();
            fragmentArguments.putString("EXTRA_EDIT_TASK_ID",
                    getIntent().getStringExtra("EXTRA_EDIT_TASK_ID"));
            editItemFragment.setArguments(fragmentArguments);
        }
        return editItemFragment;
    }

    private void observeAdRequirement() {
        viewModel.getAdState().isAdFree().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean adShown) {
                // Only a false value starts an ad load.
                if (!adShown) {
                    loadInterstitialAd();
                }
            }
        });
    }

    private void observeInterstitialReady() {
        interstitialAd.getReadyState().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean ready) {
                // The ad is shown as soon as it reports ready; a false value only logs.
                if (ready) {
                    Log.i(MainApplication.tagFor(getClass()), "The moPubInterstitial is ready.");
                    interstitialAd.getInterstitial().show();
                } else {
                    Log.w(MainApplication.tagFor(getClass()), "The moPubInterstitial wasn't loaded yet.");
                }
            }
        });
    }

    private void observeSaveResults() {
        ((EditItemViewModel) viewModel).getUpdatedEvent().observe(this, new Observer<Event<Object>>() {
            @Override
            public void onChanged(Event<Object> event) {
                // Only events with non-null content close the screen.
                if (event.getContent() != null) {
                    finishWithUpdatedResult();
                }
            }
        });

        ((EditItemViewModel) viewModel).getAddedEvent().observe(this, new Observer<Event<Object>>() {
            @Override
            public void onChanged(Event<Object> event) {
                if (event.getContent() != null) {
                    finishWithAddedResult();
                }
            }
        });

    }

    // ActionBar
    @Override
    public boolean onSupportNavigateUp() {
        // Up goes through onBackPressed so unsaved changes get the same handling as back.
        onBackPressed();
        return true;
    }

    public void finishWithAddedResult(){
        // The caller tells an add (3) from an update (4) by this result code.
        setResult(3);
        finish();
    }

    public void finishWithUpdatedResult(){
        setResult(4);
        finish();
    }

    @Override
    public void onBackPressed() {
        // With unsaved changes, back only discards them and stays; the screen closes only when
        // nothing is unsaved.
        if (((EditItemViewModel) viewModel).hasUnsavedChanges()) {
            ((EditItemViewModel) viewModel).discardChanges();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindLayout(R.layout.additem_act);

        // Create/get the model;
        this.viewModel = createViewModel(this);
        ((EditItemViewModel) viewModel).setNavigator(this);
        // The view model must be created before it is bound.
        binding.setViewModel((EditItemViewModel) viewModel);
        // Without a lifecycle owner, LiveData in the layout would not update the views.
        binding.setLifecycleOwner(this);

        setUpToolbar();
        showEditItemFragment();
        observeSaveResults();
        observeAdRequirement();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Release the interstitial ad.
        if (interstitialAd != null) {
            // Null when no ad was ever requested.
            interstitialAd.destroy();
        }
    }
}
