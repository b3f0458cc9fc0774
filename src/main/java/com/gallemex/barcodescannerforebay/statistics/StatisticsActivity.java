/*
 * Runs the statistics screen: a toolbar whose home button opens a navigation drawer, with a
 * statistics fragment in the content frame. onCreate attaches the view model, registers the view
 * model's billing processor as a lifecycle observer, builds the toolbar and drawer, hides the
 * extended button and adds the fragment if none is present. It then observes the billing
 * processor's ad-free flag and passes each value to applyDrawerState with the drawer's navigation
 * view. Drawer choices go up to the parent, start the purchase flow for "adfree_001", or open
 * SettingsActivity.
 */
package com.gallemex.barcodescannerforebay.statistics;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import databinding.StatisticsActBinding;

import com.gallemex.barcodescannerforebay.R;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.gallemex.barcodescannerforebay.settings.SettingsActivity;

import app.support.FragmentUtils;

import livedata.ValueObserver;

import navigation.Navigable;

import stats.StatisticsFragment;
import stats.StatisticsViewModel;

import viewmodel.ViewModelFactory;

import com.gallemex.barcodescannerforebay.base.BaseActivity;

public class StatisticsActivity
    extends BaseActivity<StatisticsActBinding, StatisticsViewModel>
    implements Navigable {

  /**
   * Assigned in setupDrawer; read by the drawer item listener and by onOptionsItemSelected, so
   * setupDrawer must run before either can fire.
   */
  private DrawerLayout drawerLayout;
  /**
   * May be null if the layout has no nav_view; it is still passed to applyDrawerState as it is.
   */
  private NavigationView navigationView;

  public static StatisticsViewModel obtainViewModel(FragmentActivity activity) {
    // Use a Factory to inject dependencies into the ViewModel
    ViewModelFactory factory = ViewModelFactory.getInstance(activity.getApplication());

    return new ViewModelProvider(activity, factory).get(StatisticsViewModel.class);
  }

  /**
   * Assumes the layout has an extended_fab view; findViewById would return null otherwise.
   */
  private void hideExtendedFab() {
    // extended fab is not used on this screen
    ExtendedFloatingActionButton extendedFab = findViewById(R.id.extended_fab);
    extendedFab.setVisibility(View.GONE);
  }

  private void setupNavigationDrawer(NavigationView navigationView) {
    // Every selection, including unknown ids, is marked checked, closes the drawer and returns
    // true to keep the item shown as selected.
    navigationView.setNavigationItemSelectedListener(
        new NavigationView.OnNavigationItemSelectedListener() {
          @Override
          public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
            int id = menuItem.getItemId();

            switch (id) {
              case R.id.nav_home:
                // NavUtils navigates to the parent activity declared in the manifest and finishes
                // this one.
                NavUtils.navigateUpFromSameTask(StatisticsActivity.this);
                break;
              case R.id.nav_ads:
                launchPurchaseFlow("adfree_001");
                break;
              case R.id.nav_settings:
                // Example: choosing Settings starts SettingsActivity on top of this activity, then
                // the item is checked and the drawer closes.
                Intent myIntent = new Intent(StatisticsActivity.this, SettingsActivity.class);
                StatisticsActivity.this.startActivity(myIntent);
                break;
              default:
                break;
            }
            menuItem.setChecked(true);
            drawerLayout.closeDrawers();
            return true;
          }
        });
  }

  private void setupDrawer() {
    drawerLayout = findViewById(R.id.drawer_layout);

    // color status bar
    drawerLayout.setStatusBarBackground(R.color.statusBar);

    // declare navigation view
    navigationView = findViewById(R.id.nav_view);

    // handle drawer item selection
    if (navigationView != null) {
      setupNavigationDrawer(navigationView);
    }
  }

  private void setupToolbar() {
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    actionBar.setTitle(R.string.app_name);
    // The home button shows a menu icon, and onOptionsItemSelected opens the drawer instead of
    // navigating up.
    actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);
    actionBar.setDisplayHomeAsUpEnabled(true);
  }

  @NonNull
  private StatisticsFragment ensureStatisticsFragment() {
    // The cast assumes the frame holds only a StatisticsFragment or nothing.
    StatisticsFragment statisticsFragment =
        (StatisticsFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
    if (statisticsFragment == null) {
      statisticsFragment = StatisticsFragment.newInstance();
      // Added only on first creation; after recreation the restored fragment is kept.
      FragmentUtils.replaceFragment(getSupportFragmentManager(), statisticsFragment, R.id.contentFrame);
    }

    return statisticsFragment;
  }

  private void observeDrawerState() {
    // Runs for each ad-free value the billing processor reports while this activity is active,
    // reapplying the drawer state each time.
    viewModel.getBillingProcessor().getAdFreeState().observe(this, new ValueObserver<Boolean>() {
      @Override
      public void onChanged(@NonNull Boolean isAdFreePurchased) {
        applyDrawerState(isAdFreePurchased, navigationView);
      }
    });
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    bindLayout(R.layout.statistics_act);

    viewModel = obtainViewModel(this);
    viewModel.attach(this);
    // Registers the billing processor for this activity's lifecycle events before its state is
    // observed.
    getLifecycle().addObserver(viewModel.getBillingProcessor());
    setupToolbar();
    // Must precede observeDrawerState so navigationView is assigned before applyDrawerState
    // receives it.
    setupDrawer();
    hideExtendedFab();
    ensureStatisticsFragment();
    observeDrawerState();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // The toolbar home button, shown as a menu icon, opens the drawer from the start edge.
        drawerLayout.openDrawer(GravityCompat.START);
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }
}
