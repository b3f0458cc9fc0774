/*
 * Runs the barcode scan flow and publishes its results through LiveData. Construction starts the
 * camera permission check, whose answer becomes a permission state. An accepted barcode is saved
 * as a cached JPEG and turned into the current item; when connectivity reads true its id is
 * published as pending, otherwise the item is stored at once and its id published as saved.
 * requestProductInfo looks the current item up by barcode, and the API callbacks advance the
 * progress state, store the item, publish its id as saved and, on a response, count the scan.
 */
package scan;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.kofigyan.stateprogressbar.StateProgressBar;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;
import com.gallemex.barcodescannerforebay.Constants;
import com.gallemex.barcodescannerforebay.MainApplication;
import com.gallemex.barcodescannerforebay.R;
import com.gallemex.barcodescannerforebay.data.Item;
import com.gallemex.barcodescannerforebay.data.SearchType;
import com.gallemex.barcodescannerforebay.data.Searchterm;
import com.gallemex.barcodescannerforebay.data.api.ApiResponse;
import com.gallemex.barcodescannerforebay.data.source.ItemsRepository;
import com.gallemex.barcodescannerforebay.scan.ScanActivity;

import api.ApiClient;
import api.ApiService;
import viewmodel.Event;
import livedata.ObservableValue;
import permission.PermissionState;
import providers.ScanCounter;
import providers.SuccessfulScanCounter;
import app.support.AnalyticsLogger;
import app.support.CrashlyticsLogger;
import app.support.NetworkMonitor;
import app.support.PreferencesManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import viewmodel.BaseViewModel;

public class ScanViewModel extends BaseViewModel<ScanActivity> {

    /**
     * Shared by the barcode callback, which replaces it on each accepted scan, and the API
     * callbacks, which fill and save it; it is null until the first accepted scan.
     */
    private Item currentItem;

    /**
     * Fires once per accepted barcode with an empty marker object as payload.
     */
    private final MutableLiveData<Event<Object>> eventLiveData = new MutableLiveData<>();
    public final ObservableValue<Boolean> flashOn = new ObservableValue<>(false);

    /**
     * Id of an item that has been stored in the repository, either offline right after the scan or
     * after the lookup ends.
     */
    private final MutableLiveData<Event<String>> savedIdLiveData = new MutableLiveData<>();
    /**
     * Id of an item scanned while online, which is not stored until an API callback saves it.
     */
    private final MutableLiveData<Event<String>> pendingIdLiveData = new MutableLiveData<>();

    private final MutableLiveData<PermissionState> permissionStateLiveData = new MutableLiveData<>();
    /**
     * Steps ONE to THREE: the fragment sets ONE, a successful response sets TWO, and the end of
     * any lookup sets THREE.
     */
    private final MutableLiveData<StateProgressBar.StateNumber> progressStateLiveData = new MutableLiveData<>();

    /**
     * Holds the application context, which lives as long as the app, not an activity's.
     */
    @SuppressLint("StaticFieldLeak")
    private final Context appContext;
    private final ItemsRepository itemsRepository;
    private final NetworkMonitor networkMonitor;

    public ScanViewModel(Application app, ItemsRepository itemsRepository, NetworkMonitor networkMonitor) {
        super(app);
        appContext = app.getApplicationContext();
        this.itemsRepository = itemsRepository;
        this.networkMonitor = networkMonitor;

        // Field initializers, including permissionCallback, run right after super(app) and before
        // this line, so the handler passed to the check is already set.
        requestCameraPermission();
    }

    private Item createItem(BarcodeResult result, String imagePath) {
        Searchterm searchterm = new Searchterm(result.getText(), result.getBarcodeFormat());
        return new Item(searchterm, SearchType.BARCODE, imagePath);
    }

    // Requests the camera permission and records that the request was made.
    private void requestCameraPermission() {
        List<String> permissions = new ArrayList<>(Collections.singletonList(Manifest.permission.CAMERA));
        PreferencesManager.getInstance(appContext).contains("pref_request_location_permission_done");
        // The check runs from the application context, not an activity, and this option has the
        // library start its request screen as a new task, which Android requires when starting an
        // activity from such a context.
        Permissions.Options options = new Permissions.Options().setCreateNewTask(true);
        Permissions.check(
                appContext,
                permissions.toArray(new String[0]),
                null,
                options,
                permissionCallback);
        // The flag is written as soon as the check starts, before the user answers.
        PreferencesManager.getInstance(appContext).putBoolean("pref_request_location_permission_done", true);
    }

    /**
     * Every response counts as a scan, but only a response that contains items as a successful one.
     */
    private void countScan(Item item) {
        // Called only from onResponse, so a failed call counts as neither kind of scan.
        ScanCounter.getInstance(appContext).update();

        if (item.getApiResponse() != null && item.getApiResponse().hasItems()) {
            SuccessfulScanCounter.getInstance(appContext).update();
        }
    }

    // Creates a temporary file to store the barcode image and returns the path to it.
    private String saveBarcodeImage(BarcodeResult result) {
        Bitmap barcodeBitmap = result.getBitmap();
        String barcodeImagePath = null;
        try {
            // createTempFile adds a unique part between prefix and suffix in the cache directory,
            // so every scan gets its own file.
            File mediaFile = File.createTempFile("barcodeimage", ".jpg", appContext.getCacheDir());
            FileOutputStream fos = new FileOutputStream(mediaFile);
            // Quality 87 on the 0 to 100 scale.
            barcodeBitmap.compress(Bitmap.CompressFormat.JPEG, 87, fos);
            fos.close();
            barcodeImagePath = mediaFile.getAbsolutePath();
        } catch (IOException ex) {
            // On failure the path stays null and the item is built without an image path.
            Log.w(MainApplication.logTagFor(getClass()), "Unable to create temporary file and store bitmap! " + ex);
        }
        Log.d(MainApplication.logTagFor(getClass()), "barcodeImagePath: " + barcodeImagePath);
        return barcodeImagePath;
    }

    public void requestProductInfo(Item item) {
        // The term must be digits only: "4006381333931" becomes that number, a leading zero is
        // dropped, and letters or values above Long.MAX_VALUE throw NumberFormatException. The
        // item must not be null.
        Call<ApiResponse> call = ApiClient.getClient(false)
                .create(ApiService.class)
                .findByBarcode(Long.parseLong(item.getSearchterm().toString()));

        Log.d(MainApplication.logTagFor(ScanViewModel.class), call.request().toString());

        // Sends the request asynchronously; its outcome arrives in apiCallback, which works on
        // currentItem rather than on the item passed here.
        call.enqueue(apiCallback);
    }

    // Called by the barcode scanner when a barcode is detected.
    private final BarcodeCallback barcodeListener = new BarcodeCallback() {

        @Override
        public void barcodeResult(BarcodeResult result) {
            // Only formats in the supported set are processed; others are reported to the user
            // only when a view is attached, and otherwise nothing happens.
            if (Constants.SUPPORTED_FORMATS.contains(result.getBarcodeFormat())) {
                // Fires before the image is written, so observers learn of the scan first.
                eventLiveData.setValue(new Event<>(new Object()));

                String barcodeImagePath = saveBarcodeImage(result);
                currentItem = createItem(result, barcodeImagePath);

                CrashlyticsLogger.logLastScannedBarcode(result);

                // Unboxing requires the connectivity LiveData to already hold a value.
                if (networkMonitor.getConnectivityLiveData().getValue()) {
                    // Online: the item is not stored here; the API callbacks store it.
                    pendingIdLiveData.setValue(new Event<>(currentItem.getId()));
                } else {
                    // Offline: the item is stored right away with no lookup.
                    itemsRepository.saveItem(currentItem);
                    savedIdLiveData.setValue(new Event<>(currentItem.getId()));
                }

                AnalyticsLogger.logBarcodeInformation(appContext, result, true);
            } else if (isViewAttached()) {
                String message = getApplication().getResources().getString(R.string.scan_error)
                        + " " + result.getBarcodeFormat().toString();
                Log.i(MainApplication.logTagFor(getClass()), message);
                showMessage(message, 5000);
                AnalyticsLogger.logBarcodeInformation(appContext, result, false);
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {

        }
    };

    // API call callback
    private final Callback<ApiResponse> apiCallback = new Callback<ApiResponse>() {
        @Override
        public void onResponse(@NonNull Call<ApiResponse> call, @NonNull Response<ApiResponse> response) {
            AnalyticsLogger.logItemResponse(appContext, response);

            // Set item response from the body of the api call.
            if (response.isSuccessful()) {
                // Both TWO and THREE are set within this call, so an active observer sees TWO and
                // then THREE at once.
                progressStateLiveData.setValue(StateProgressBar.StateNumber.TWO);
                currentItem.setApiResponse(response.body());
            } else {
                AnalyticsLogger.logApiErrorResponse(appContext, call.request(), response);
                Log.e(MainApplication.logTagFor(ScanViewModel.class),
                        "API request unsuccessful with code " + response.code() +
                                "and message " + response.message());
            }

            // Local database is updated to reflect the response
            currentItem.setApiResponseCode(response.code());
            // The code is stored for errors too, e.g. a 404 is saved while the item's response is
            // left as it was.
            progressStateLiveData.setValue(StateProgressBar.StateNumber.THREE);
            itemsRepository.saveItem(currentItem);

            savedIdLiveData.setValue(new Event<>(currentItem.getId()));

            // Counting comes after saving; an error response counts as a scan, and as successful
            // only if the item already holds a response with items.
            countScan(currentItem);
        }

        @Override
        public void onFailure(@NonNull Call<ApiResponse> call, @NonNull Throwable t) {
            AnalyticsLogger.logApiError(appContext, t);
            Log.e(MainApplication.logTagFor(ScanViewModel.class), "API request failed with error message " + t.getMessage());

            // Without an answer the item is saved as scanned, as offline, and the lookup ends.
            progressStateLiveData.setValue(StateProgressBar.StateNumber.THREE);
            // No response code is set and the scan is not counted here.
            itemsRepository.saveItem(currentItem);
            savedIdLiveData.setValue(new Event<>(currentItem.getId()));
        }
    };

    public LiveData<Event<String>> getPendingIdLiveData() {
        return pendingIdLiveData;
    }

    // Returns Reference to BarcodeListener
    public BarcodeCallback getBarcodeListener() {
        return barcodeListener;
    }

    public LiveData<Event<Object>> getEventLiveData() {
        return eventLiveData;
    }

    public Item getCurrentItem() {
        return currentItem;
    }

    public LiveData<PermissionState> getPermissionStateLiveData() {
        return permissionStateLiveData;
    }

    public LiveData<Event<String>> getSavedIdLiveData() {
        return savedIdLiveData;
    }

    public MutableLiveData<StateProgressBar.StateNumber> getProgressStateLiveData() {
        return progressStateLiveData;
    }

    // Checks if the device has a camera flash.
    public boolean hasFlash() {
        // Asks the package manager whether the device declares the camera flash feature.
        boolean hasFlash = appContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        Log.i(MainApplication.logTagFor(getClass()), "HasFlash? " + hasFlash);
        return hasFlash;
    }

    // Permission request callbacks; once the camera permission shows up as denied,
    // every following entry is reported as denied as well.
    private final PermissionHandler permissionCallback = new PermissionHandler() {
        @Override
        public void onGranted() {
            Log.d(MainApplication.logTagFor(getClass()), "Camera Permission Granted");
            permissionStateLiveData.setValue(new PermissionState.Granted());
        }

        @Override
        public void onDenied(Context context, ArrayList<String> permissionsDenied) {
            boolean cameraDenied = false;
            for (String perm : permissionsDenied) {
                if (perm.equals(Manifest.permission.CAMERA)) {
                    cameraDenied = true;
                }
                if (cameraDenied) {
                    permissionStateLiveData.setValue(new PermissionState.Denied());
                } else {
                    permissionStateLiveData.setValue(new PermissionState.Granted());
                }
            }
        }

        @Override
        public void onJustBlocked(Context context, ArrayList<String> justBlocked, ArrayList<String> permissionsDenied) {
            // Same rule as onDenied, applied to permissionsDenied.
            boolean cameraDenied = false;
            for (String perm : permissionsDenied) {
                if (perm.equals(Manifest.permission.CAMERA)) {
                    cameraDenied = true;
                }
                if (cameraDenied) {
                    permissionStateLiveData.setValue(new PermissionState.Denied());
                } else {
                    permissionStateLiveData.setValue(new PermissionState.Granted());
                }
            }
        }
    };
}
