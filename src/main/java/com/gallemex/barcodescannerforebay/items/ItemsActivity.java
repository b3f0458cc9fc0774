/*
 * Hosts the items list screen. It inflates a drawer layout, places ItemsFragment in the content
 * frame and binds the layout to an ItemsViewModel scoped to this activity. The view model signals
 * requests as one-shot events (open an item, scan, pick a site), which this activity observes and
 * turns into launches or dialogs. The add/edit and scan screens report back through result
 * launchers that pass the result code and data to the view model. onCreate must bind the layout
 * and obtain the view model before any setup step, since the drawer, the observers and the
 * launchers all read those fields.
 */
package com.gallemex.barcodescannerforebay.items;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.gallemex.barcodescannerforebay.base.BaseActivity;

import com.gallemex.barcodescannerforebay.R;
import com.google.android.material.navigation.NavigationView;
import com.gallemex.barcodescannerforebay.MainApplication;
import com.gallemex.barcodescannerforebay.scan.ScanActivity;
import com.gallemex.barcodescannerforebay.settings.SettingsActivity;
import com.gallemex.barcodescannerforebay.statistics.StatisticsActivity;
import com.gallemex.barcodescannerforebay.viewedititem.AddEditItemActivity;

import databinding.ItemsActBinding;

import dialogs.LocalPickupPromoDialogFragment;
import dialogs.SiteSelectDialogFragment;

import items.ItemsFragment;

import java.util.Objects;

import livedata.ValueObserver;

import navigation.Navigator;

import sdk.SdkInitializer;

import app.support.FragmentUtils;
import app.support.GooglePlayUtils;
import app.support.PreferencesManager;
import app.support.RemoteConfigHelper;

import viewmodel.Event;
import viewmodel.ViewModelFactory;

public class ItemsActivity extends BaseActivity<ItemsActBinding, ItemsViewModel> implements Navigator {

    /**
     * Both launchers are registered in onCreate, because AndroidX requires registration before the
     * activity is started; they cannot be created lazily when first launched.
     */
    private ActivityResultLauncher<Intent> addEditLauncher;
    private ActivityResultLauncher<Intent> scanLauncher;

    /**
     * Assigned in setupDrawer; the navigation listener and onOptionsItemSelected rely on it being
     * set by then.
     */
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;

    public static ItemsViewModel obtainViewModel(FragmentActivity activity) {
        // Use a Factory to inject dependencies into the ViewModel
        ViewModelFactory factory = ViewModelFactory.getInstance(activity.getApplication());
        // ViewModelProvider scopes the instance to the activity, so every call with the same
        // activity, across configuration changes too, returns the same view model; the factory
        // supplies its constructor dependencies.
        return new ViewModelProvider(activity, factory).get(ItemsViewModel.class);
    }

    private void setupNavigationMenu(NavigationView navigationView) {
        // Set up the navigation drawer.
        navigationView.setNavigationItemSelectedListener(
                menuItem -> {
                    // Settings and statistics start plain activities, and the ad-free entry starts
                    // the purchase flow for the product id given here. Any other id matches no
                    // case and goes straight to the common tail.
                    switch (menuItem.getItemId()) {
                        case R.id.item_settings:
                            Intent settingsIntent =
                                    new Intent(ItemsActivity.this, SettingsActivity.class);
                            startActivity(settingsIntent);
                            break;
                        case R.id.item_statistics:
                            Intent statisticsIntent = new Intent(ItemsActivity.this, StatisticsActivity.class);
                            startActivity(statisticsIntent);
                            break;
                        case R.id.item_adfree:
                            launchPurchaseFlow("adfree_001");
                            break;
                    }

                    // Close the navigation drawer when an item is selected.
                    menuItem.setChecked(true);
                    // The tail runs for every id, matched or not, and returning true marks the
                    // selection as handled.
                    drawerLayout.closeDrawers();
                    return true;
                });
    }

    private void setupDrawer() {
        // Reads binding, so bindLayout must already have run.
        drawerLayout = binding.drawerLayout;
        drawerLayout.setStatusBarBackground(R.color.statusBar);
        navigationView = binding.navigationView;
        setupNavigationMenu(navigationView);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        // Throws at once if no action bar exists after setSupportActionBar, instead of failing on
        // the calls below.
        Objects.requireNonNull(ab);
        // The up indicator becomes a menu icon; its taps arrive as android.R.id.home and open the
        // drawer in onOptionsItemSelected.
        ab.setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);
        ab.setDisplayHomeAsUpEnabled(true);
    }

    private void showLocalPickupPromo() {

        // Each guard returns early. The dialog needs Play services and the Play Store, an app
        // start count at or above the remote threshold, and no earlier showing. With a threshold
        // of 3, for example, the third start passes and the second does not.
        if (!GooglePlayUtils.isPlayServicesAvailable(this)
                || !GooglePlayUtils.isPlayStoreEnabled(getPackageManager())) {
            return;
        }

        int appStartCount = SdkInitializer.getInstance(this).getAppStartCount();
        if (appStartCount < RemoteConfigHelper.getAppStartsForPromoDialog()) {
            return;
        }
        // Only the presence of the key is checked, not its stored value.
        boolean localPickupPromoDialogShown = PreferencesManager.getInstance(this).contains("local_pickup_promo_dialog_shown");
        if (localPickupPromoDialogShown) {
            return;
        }

        DialogFragment localPickupDialogFragment = new LocalPickupPromoDialogFragment();
        // Back presses and taps outside do not dismiss it, so it closes only through its own
        // controls.
        localPickupDialogFragment.setCancelable(false);
        localPickupDialogFragment.show(getSupportFragmentManager(), "localPickupDialogFragment");
        // Written right after show, so the promo appears at most once even if the user never acts
        // on it.
        PreferencesManager.getInstance(this).putBoolean("local_pickup_promo_dialog_shown", true);
    }

    private void setupFragment() {

        // After recreation the fragment manager restores the fragment already in the frame. A new
        // one is created only when none is found, which avoids stacking a duplicate.
        ItemsFragment itemsFragment = (ItemsFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (itemsFragment == null) {
            // Create the fragment
            itemsFragment = ItemsFragment.newInstance();
            FragmentUtils.replaceFragment(getSupportFragmentManager(), itemsFragment, R.id.contentFrame);
        }
    }

    private void subscribeBillingState() {
        // Subscribe to changes of the ad-free purchase state
        viewModel.getBillingProcessor().getAdFreeState().observe(this, new ValueObserver<Boolean>() {
            @Override
            public void onChanged(@NonNull Boolean isAdFreePurchased) {
                Log.d("customeee", "subscribeToBillingClientStateChanges#getIsAdFreePurchased " + isAdFreePurchased);
                // Each emitted purchase state updates the drawer entry, so navigationView must
                // already be set; setupDrawer runs before this subscription in onCreate.
                updateAdFreeMenu(isAdFreePurchased, navigationView);
            }
        });
    }

    private void observeSiteSelect() {
        viewModel.getSiteSelectEvent().observe(this, new Observer<Event<Object>>() {
            @Override
            public void onChanged(Event<Object> event) {
                // Shows the dialog only when getContentIfNotHandled yields content.
                if (event.getContentIfNotHandled() != null) {
                    SiteSelectDialogFragment.newInstance().show(getSupportFragmentManager(), "siteSelectDialog");
                }
            }
        });
    }

    public void openAddEditItem(String itemId) {
        Intent addEditItemIntent = new Intent(this, AddEditItemActivity.class);
        addEditItemIntent.putExtra("EXTRA_EDIT_TASK_ID", itemId);
        // Launching through addEditLauncher routes the result to viewModel.onAddEditResult.
        addEditLauncher.launch(addEditItemIntent);
    }

    public void openScan() {
        Intent scanIntent = new Intent(this, ScanActivity.class);
        // The scan result returns through scanLauncher to viewModel.onScanResult.
        scanLauncher.launch(scanIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bindLayout(R.layout.items_act);

        viewModel = obtainViewModel(this);
        viewModel.attach(this);

        binding.setViewmodel(viewModel);
        // Setting the lifecycle owner lets layout expressions observe the view model's LiveData
        // and stop with this activity.
        binding.setLifecycleOwner(this);

        // The billing processor observes this activity's lifecycle, so it receives the activity's
        // lifecycle events.
        getLifecycle().addObserver(viewModel.getBillingProcessor());

        addEditLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // The code and data go unchanged to the view model, which picks the
                        // message.
                        viewModel.onAddEditResult(result.getResultCode(), result.getData());
                    }
                });

        scanLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        viewModel.onScanResult(result.getResultCode(), result.getData());
                    }
                });

        // Set up the toolbar.
        setupToolbar();

        // Set up the navigation drawer.
        setupDrawer();

        setupFragment();

        subscribeBillingState();

        observeSiteSelect();

        // Open-item events come from a search submit and from a scan result in the view model; a
        // non-null id opens the add/edit screen.
        viewModel.getOpenItemEvent().observe(this, new Observer<Event<String>>() {
            @Override
            public void onChanged(Event<String> event) {
                String itemId = event.getContentIfNotHandled();
                if (itemId != null) {
                    openAddEditItem(itemId);
                }
            }
        });

        viewModel.getScanEvent().observe(this, new Observer<Event<Object>>() {
            @Override
            public void onChanged(Event<Object> event) {
                Log.d(MainApplication.logTagFor(getClass()), "getScanBarcodeEvent - onChanged");
                if (event.getContentIfNotHandled() != null) {
                    openScan();
                }
            }
        });


        // Runs last, once the fragment and the observers are in place.
        showLocalPickupPromo();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button was turned into the drawer toggle in setupToolbar; other items
                // fall through to the superclass.
                drawerLayout.openDrawer(GravityCompat.START);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
