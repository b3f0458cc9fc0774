/*
 * Shows the settings screen: a toolbar with an up arrow above a settings fragment in the content
 * frame. The view model is obtained through a shared factory and attached in onCreate. The
 * fragment is added only when the frame is empty, so after the activity is recreated the restored
 * fragment is kept and no duplicate is added. Up and back both close the screen the same way.
 */
package com.gallemex.barcodescannerforebay.settings;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import databinding.SettingsActBinding;

import com.gallemex.barcodescannerforebay.R;

import app.settings.SettingsFragment;
import app.settings.SettingsViewModel;

import app.support.FragmentUtils;

import navigation.Navigable;

import viewmodel.ViewModelFactory;

import com.gallemex.barcodescannerforebay.base.BaseActivity;

public class SettingsActivity
    extends BaseActivity<SettingsActBinding, SettingsViewModel>
    implements Navigable {

    /**
     * Static so a fragment can get the same activity-scoped view model through this activity.
     */
    public static SettingsViewModel obtainViewModel(FragmentActivity activity) {
        // Use a Factory to inject dependencies into the ViewModel
        ViewModelFactory factory = ViewModelFactory.getInstance(activity.getApplication());

        return new ViewModelProvider(activity, factory).get(SettingsViewModel.class);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
    }

    private void showSettingsFragment() {
        // The cast assumes the frame holds only a SettingsFragment or nothing; null means first
        // creation.
        SettingsFragment settingsFragment =
                (SettingsFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (settingsFragment == null) {
            settingsFragment = SettingsFragment.newInstance();
            // Skipped on recreation because the fragment manager has already restored the existing
            // fragment.
            FragmentUtils.replaceFragment(getSupportFragmentManager(), settingsFragment, R.id.contentFrame);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindLayout(R.layout.settings_act);

        viewModel = obtainViewModel(this);
        viewModel.attach(this);
        // The toolbar lookup needs the layout set above, so this must run after bindLayout.
        setupToolbar();
        showSettingsFragment();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Routes the toolbar up arrow through the back handling.
        onBackPressed();
        return true;
    }
}
