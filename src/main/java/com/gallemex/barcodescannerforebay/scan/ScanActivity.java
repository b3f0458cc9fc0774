/*
 * Runs the barcode scanning screen: every fragment swap goes into one content frame, driven by a
 * ScanViewModel that the activity and ScanFragment both obtain through the same static factory
 * method. onCreate binds the layout, sets up the toolbar, binds the view model and the flash click
 * listener into the layout, and only then registers observers. The permission state picks the
 * scanner fragment or ends the activity, a saved id ends it with that id, and a pending id swaps
 * in the progress fragment. Key presses reach the scanner view first whenever one has been
 * created.
 */
package com.gallemex.barcodescannerforebay.scan;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import databinding.ScanActBinding;

import com.gallemex.barcodescannerforebay.R;

import app.support.FragmentUtils;

import permission.PermissionState;

import navigation.Navigable;

import scan.ClickListener;
import scan.ScanProgressFragment;
import scan.ScanViewModel;

import viewmodel.Event;
import viewmodel.ViewModelFactory;

import com.gallemex.barcodescannerforebay.base.BaseActivity;

/**
 * Hosts the scan flow in R.id.contentFrame, swapping between ScanFragment and
 * ScanProgressFragment. The caller gets result 105 with an "itemId" extra when an id is saved, 110
 * on back or up, and 5 when the camera permission is denied.
 */
public class ScanActivity extends BaseActivity<ScanActBinding, ScanViewModel> implements Navigable {

  /**
   * ScanFragment observes flashOn and turns the torch on or off. The negation unboxes the current
   * value, so flashOn must already hold a Boolean when the button is clicked.
   */
  private final ClickListener torchToggleListener = new ClickListener() {
    @Override
    public void onClick(View view) {
      viewModel.flashOn.setValue(!viewModel.flashOn.getValue());
    }
  };
  /**
   * Dismissed in onDestroy if it is still showing, so a dialog stored here does not outlive the
   * activity.
   */
  public AlertDialog dialog;

  /**
   * Returns the ScanProgressFragment already in the frame instead of building a second one;
   * otherwise creates a new instance.
   */
  @NonNull
  private ScanProgressFragment getCaptureFragment() {
    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.contentFrame);
    ScanProgressFragment captureFragment = fragment instanceof ScanProgressFragment ? (ScanProgressFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame) : null;
    return captureFragment == null ? ScanProgressFragment.newInstance() : captureFragment;
  }

  /**
   * Same reuse rule for ScanFragment: a new instance is created whenever the frame holds any other
   * fragment or none.
   */
  @NonNull
  private ScanFragment getScanFragment() {
    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.contentFrame);
    ScanFragment scanFragment = fragment instanceof ScanFragment ? (ScanFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame) : null;
    return scanFragment == null ? ScanFragment.newInstance() : scanFragment;
  }

  private void attachCaptureFragment() {
    replaceFragment(getCaptureFragment());
  }

  /**
   * Static so ScanFragment can call it too; ViewModelProvider keys the instance by activity, so
   * both get the same ScanViewModel.
   */
  @NonNull
  public static ScanViewModel obtainViewModel(FragmentActivity activity) {
    // Use a Factory to inject dependencies into the ViewModel
    ViewModelFactory factory = ViewModelFactory.getInstance(activity.getApplication());

    return new ViewModelProvider(activity, factory).get(ScanViewModel.class);
  }

  private void replaceFragment(Fragment fragment) {
    FragmentUtils.replaceFragment(getSupportFragmentManager(), fragment, R.id.contentFrame);
  }

  private void setupToolbar() {
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setDisplayShowHomeEnabled(true);
  }

  private void observeNavigation() {
    // Any state not equal to a freshly built Granted, denied or otherwise, takes the finishing
    // branch.
    viewModel.getPermissionStateLiveData().observe(this, new Observer<PermissionState>() {
      @Override
      public void onChanged(PermissionState permissionState) {
        // Granted shows the scanner; Denied ends the activity with result 5.
        if (permissionState.equals(new PermissionState.Granted())) {
          replaceFragment(getScanFragment());
        } else {
          setResult(5);
          finish();
        }
      }
    });
  }

  private void observeResults() {
    // Only a non-null result of getContentIfNotHandled finishes the activity, so an event whose
    // content was already taken does nothing.
    viewModel.getSavedIdLiveData().observe(this, new Observer<Event<String>>() {
      @Override
      public void onChanged(Event<String> stringEvent) {
        String itemId = stringEvent.getContentIfNotHandled();
        if (itemId != null) {
          returnScanResult(itemId);
        }
      }
    });

    // The id's value is not used; its arrival only triggers the swap to the progress fragment.
    viewModel.getPendingIdLiveData().observe(this, new Observer<Event<String>>() {
      @Override
      public void onChanged(Event<String> event) {
        String itemId = event.getContentIfNotHandled();
        if (itemId != null) {
          restartScanner();
        }
      }
    });
  }

  @Override
  public void onBackPressed() {
    // Set before super, because the default back handling finishes the activity and the result
    // must be in place by then.
    setResult(110);
    super.onBackPressed();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // bindLayout must run before setupToolbar, which looks the toolbar up in the inflated layout.
    bindLayout(R.layout.scan_act);
    setupToolbar();

    viewModel = obtainViewModel(this);
    viewModel.attach(this);
    binding.setViewModel(viewModel);
    binding.setFlashClickListener(torchToggleListener);
    // Lets LiveData bound in the layout refresh as this activity's lifecycle allows.
    binding.setLifecycleOwner(this);

    // viewModel is assigned above, so the observers registered here can use it.
    observeNavigation();
    observeResults();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if(dialog!=null && dialog.isShowing()) {
      dialog.dismiss();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // If the frame holds the progress fragment, getScanFragment returns a fresh ScanFragment whose
    // view was never created; its barcodeView is null, so the key goes straight to super.
    return getScanFragment().getBarcodeView() != null ?
        getScanFragment().getBarcodeView().onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event) :
        super.onKeyDown(keyCode, event);
  }

  @Override
  public boolean onSupportNavigateUp() {
    // Up uses the same path as back, so it also sets result 110.
    onBackPressed();
    return true;
  }

  public void returnScanResult(String savedId) {
    Intent returnIntent = new Intent();
    returnIntent.putExtra("itemId", savedId);
    // The result is set before finish so the caller receives the extra.
    setResult(105, returnIntent);
    finish();
  }

  public void restartScanner() {
    // Despite the name, this shows the progress fragment rather than the scanner.
    attachCaptureFragment();
  }
}
