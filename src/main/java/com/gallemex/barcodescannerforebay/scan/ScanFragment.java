/*
 * Shows a barcode view that decodes continuously and hands each result to the activity-scoped
 * ScanViewModel's listener. The torch is kept in step with the view model's flashOn in both
 * directions: changes to flashOn switch the torch, and torch callbacks write back only when the
 * value differs, so the two cannot trigger each other endlessly. Scan events make the device
 * vibrate with the beep disabled, and error events appear as snackbars. The camera view pauses and
 * resumes with the fragment.
 */
package com.gallemex.barcodescannerforebay.scan;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import databinding.ScanFragBinding;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.gallemex.barcodescannerforebay.MainApplication;

import app.support.SnackbarUtils;

import scan.ScanViewModel;

import com.google.zxing.client.android.BeepManager;

import viewmodel.Event;

public class ScanFragment extends Fragment {

  private ScanViewModel viewModel;
  private ScanFragBinding binding;
  private DecoratedBarcodeView barcodeView;
  private BeepManager beepManager;

  public static ScanFragment newInstance() {
    return new ScanFragment();
  }

  /**
   * Example: flashOn set to true leads the observer to call setTorchOn, and onTorchOn then finds
   * flashOn already true and writes nothing, so the cycle stops.
   */
  private void setupTorchListener() {
    barcodeView.setTorchListener(new DecoratedBarcodeView.TorchListener() {
      @Override
      public void onTorchOff() {
        if (viewModel.flashOn.getValue()) {
          viewModel.flashOn.setValue(false);
        }
      }

      @Override
      public void onTorchOn() {
        if (!viewModel.flashOn.getValue()) {
          viewModel.flashOn.setValue(true);
        }
      }
    });
  }

  private void observeScanEvents() {
    // With beep off and vibrate on, playBeepSoundAndVibrate below only vibrates.
    beepManager = new BeepManager(requireActivity());
    beepManager.setBeepEnabled(false);
    beepManager.setVibrateEnabled(true);

    Log.i(MainApplication.logTagFor(getClass()),
                "Beep: " + beepManager.isBeepEnabled() + ". Vibrate: " + beepManager.isVibrateEnabled());

    // Tied to the view lifecycle, so the observer is removed when the view is destroyed and the
    // callback cannot reach a torn-down view.
    viewModel.getEventLiveData().observe(getViewLifecycleOwner(), new Observer<Event<Object>>() {
      @Override
      public void onChanged(Event<Object> objectEvent) {
        Log.d(MainApplication.logTagFor(getClass()), "getSiteSelectDialogEvent#onChanged. hasBeenHandled? " + objectEvent.hasBeenHandled());

        Object content = objectEvent.getContentIfNotHandled();
        // Only unconsumed events give feedback, one vibration per scan event.
        if (content != null) {
          beepManager.playBeepSoundAndVibrate();
        }
      }
    });
  }

  private void observeErrorResIds() {
    // Errors given as string resource ids are resolved with getString before they are shown.
    viewModel.getErrorIdLiveData().observe(getViewLifecycleOwner(), new Observer<Event<Integer>>() {
      @Override
      public void onChanged(Event<Integer> event) {

        Integer resId = event.getContentIfNotHandled();
        if (resId != null) {
          // getView() is the snackbar anchor; this observer runs only while the view lifecycle is
          // active, so the view exists.
          SnackbarUtils.showSnackbar(getView(), getString(resId));
        }
      }
    });
  }

  private void observeErrorMessages() {
    // Plain-text errors are shown as they are, with no resource lookup.
    viewModel.getErrorLiveData().observe(getViewLifecycleOwner(), new Observer<Event<String>>() {
      @Override
      public void onChanged(Event<String> event) {
        String message = event.getContentIfNotHandled();

        if (message != null) {
          SnackbarUtils.showSnackbar(getView(), message);
        }
      }
    });
  }

  /**
   * observe flashOn state
   */
  private void observeFlashState() {
    viewModel.flashOn.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
      @Override
      public void onChanged(Boolean flash) {
        // The Boolean is unboxed here, so flashOn must hold a value whenever it changes.
        if (flash) {
          barcodeView.setTorchOn();
        } else {
          barcodeView.setTorchOff();
        }
      }
    });
  }

  /**
   * Package-private for ScanActivity.onKeyDown; null until onCreateView has run.
   */
  DecoratedBarcodeView getBarcodeView() {
    return barcodeView;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    binding = ScanFragBinding.inflate(inflater, container, false);
    // The view model must exist before decodeContinuous takes its listener.
    viewModel = ScanActivity.obtainViewModel(requireActivity());
    setHasOptionsMenu(false);

    // Assigned before the torch listener and flash observer, which both dereference it.
    barcodeView = binding.barcodeScanner;

    // vm callback
    barcodeView.decodeContinuous(viewModel.getBarcodeListener());
    setupTorchListener();
    observeFlashState();

    observeScanEvents();
    return binding.getRoot();
  }

  @Override
  public void onPause() {
    super.onPause();
    // The barcode view runs only while the fragment is in the foreground; onResume restarts it.
    barcodeView.pause();
  }

  @Override
  public void onResume() {
    super.onResume();
    barcodeView.resume();
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    observeErrorResIds();
    observeErrorMessages();
    observeScanEvents();
  }
}
