/*
 * Robolectric tests of the scan screen, from camera result to saved item. Before each test the
 * repository singleton is dropped and a local ProductLookupServer is started, with its base URL
 * passed to ApiClient through a system property that is cleared after the test. openScan grants
 * the camera and forces the network state, and scan feeds a synthetic barcode result into the view
 * model's listener. await, storedItems and savedId then read back what the flow left: the activity
 * result, the stored item and the scan counters.
 */
package com.gallemex.barcodescannerforebay.scan;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.gallemex.barcodescannerforebay.R;
import com.gallemex.barcodescannerforebay.data.Item;
import com.gallemex.barcodescannerforebay.data.source.ItemsDataSource;
import com.gallemex.barcodescannerforebay.data.source.ItemsRepository;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.kofigyan.stateprogressbar.StateProgressBar;
import com.nabinbhandari.android.permissions.PermissionsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetwork;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import api.ApiClient;
import lookupserver.ProductLookupServer;
import providers.ScanCounter;
import providers.SuccessfulScanCounter;
import scan.ScanProgressFragment;
import scan.ScanViewModel;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set per test in startLookupServer and stopped in stopLookupServer, so each test talks to its
     * own server instance.
     */
    private ProductLookupServer lookupServer;

    @Before
    public void startLookupServer() throws Exception {
        ItemsRepository.destroyInstance();
        // The address is read back with getBaseUrl rather than built from the number passed here.
        lookupServer = ProductLookupServer.start(0);
        System.setProperty(ApiClient.BASE_URL_PROPERTY, lookupServer.getBaseUrl());
    }

    @After
    public void stopLookupServer() {
        lookupServer.stop();
        System.clearProperty(ApiClient.BASE_URL_PROPERTY);
        ItemsRepository.destroyInstance();
    }

    /** Opens the scan screen as the list does, camera permission granted, online or not. */
    private ScanActivity openScan(boolean online) {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each network callback the activity registered gets onAvailable or onLost with the same
        // shadow network, which switches the screen between the online and offline paths.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            if (online) {
                callback.onAvailable(ShadowNetwork.newInstance(1));
            } else {
                callback.onLost(ShadowNetwork.newInstance(1));
            }
        }
        // Runs the callbacks' posted work before checking that the camera fragment is in place.
        shadowOf(getMainLooper()).idle();
        assertTrue(content(activity) instanceof ScanFragment);
        return activity;
    }

    /** What the camera hands over: text, format and the frame's bitmap. */
    private static void scan(Activity activity, String text, BarcodeFormat format) {
        Bitmap frame = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        // The result carries no raw bytes, result points or camera source data; getBitmap is
        // overridden so the saving step still gets a 64 by 32 frame to store as the item image.
        ScanActivity.obtainViewModel((ScanActivity) activity).getBarcodeListener().barcodeResult(
                new BarcodeResult(new Result(text, null, null, format), null) {
                    @Override
                    public Bitmap getBitmap() {
                        return frame;
                    }
                });
        // Idling runs what the listener posted to the main thread, which on the offline path is
        // enough to finish the activity.
        shadowOf(getMainLooper()).idle();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times, idling the main looper and sleeping 10 ms each round, so a
        // condition gets about five seconds of sleep plus looper time before the test fails with
        // "timed out".
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static Fragment content(ScanActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
    }

    /** The stored items, read back through the repository after its writes. */
    private List<Item> storedItems() throws InterruptedException {
        ItemsRepository.getInstance(app).refreshItems();
        List<Item> items = new ArrayList<>();
        // A one-element array lets the anonymous callback set the flag that the lambda passed to
        // await reads; both callbacks set it, so missing data ends the wait with an empty list
        // instead of a timeout.
        boolean[] done = {false};
        ItemsRepository.getInstance(app).getAllItems(new ItemsDataSource.LoadItemsCallback() {
            @Override
            public void onItemsLoaded(List<Item> loaded) {
                items.addAll(loaded);
                done[0] = true;
            }

            @Override
            public void onDataNotAvailable() {
                done[0] = true;
            }
        });
        await(() -> done[0]);
        return items;
    }

    private static String savedId(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        // 105 is the result the scan screen finishes with in every saving test here, and the new
        // item's id travels in the itemId extra.
        assertEquals(105, shadow.getResultCode());
        return shadow.getResultIntent().getStringExtra("itemId");
    }

    @Test
    public void onlineScanLooksUpProductAndReturnsSavedItem() throws Exception {
        ScanActivity activity = openScan(true);
        List<StateProgressBar.StateNumber> states = new ArrayList<>();
        // observeForever needs no lifecycle owner, so every progress state the view model posts
        // from here on is recorded.
        ScanActivity.obtainViewModel(activity).getProgressStateLiveData().observeForever(states::add);

        scan(activity, "4006381333931", BarcodeFormat.EAN_13);
        // Checked right after the scan, before the lookup ends, so the progress fragment must
        // replace the camera fragment at once.
        assertTrue(content(activity) instanceof ScanProgressFragment);
        await(activity::isFinishing);

        String itemId = savedId(activity);
        assertEquals(Arrays.asList(StateProgressBar.StateNumber.TWO, StateProgressBar.StateNumber.THREE), states);
        StateProgressBar bar = content(activity).getView().findViewById(R.id.stateProgressBar);
        assertEquals(3, bar.getCurrentStateNumber());

        Item item = storedItems().get(0);
        assertEquals(itemId, item.getId());
        assertEquals("4006381333931", item.getSearchterm().toString());
        assertTrue(new File(item.getImage()).length() > 0);
        // 200 and the product title come from the local server's answer for this EAN-13, and both
        // the scan counter and the successful-scan counter move to 1.
        assertEquals(Integer.valueOf(200), item.getApiResponseCode());
        assertEquals("Stabilo Point 88 Fineliner, 10 Pack", item.getApiResponse().getItems().get(0).getTitle());
        assertEquals(1, ScanCounter.getInstance(app).getValue());
        assertEquals(1, SuccessfulScanCounter.getInstance(app).getValue());
    }

    @Test
    public void offlineScanSavesAtOnceWithoutLookup() throws Exception {
        ScanActivity activity = openScan(false);

        scan(activity, "036000291452", BarcodeFormat.UPC_A);

        // No await: offline, the item is saved and the activity finished while scan idles the
        // looper, and the camera fragment is never replaced.
        String itemId = savedId(activity);
        assertTrue(content(activity) instanceof ScanFragment);
        Item item = storedItems().get(0);
        assertEquals(itemId, item.getId());
        assertNull(item.getApiResponse());
        assertTrue(new File(item.getImage()).exists());
        // The scan counter stays 0 offline, so it moves only when a lookup is made.
        assertEquals(0, ScanCounter.getInstance(app).getValue());
    }

    @Test
    public void unsupportedFormatShowsScanErrorAndSavesNothing() throws Exception {
        ScanActivity activity = openScan(true);

        scan(activity, "https://example.com", BarcodeFormat.QR_CODE);

        // The expected text is the scan_error string, a space and the format's enum name, searched
        // among every TextView under the window's decor view.
        String expected = app.getString(R.string.scan_error) + " QR_CODE";
        assertTrue(texts(activity.getWindow().getDecorView()).contains(expected));
        assertFalse(activity.isFinishing());
        assertTrue(content(activity) instanceof ScanFragment);
        assertTrue(storedItems().isEmpty());
    }

    @Test
    public void apiErrorStillSavesItemWithResponseCode() throws Exception {
        ScanActivity activity = openScan(true);

        scan(activity, "1234567890123", BarcodeFormat.EAN_13); // wrong check digit: INVALID_UPC
        await(activity::isFinishing);

        String itemId = savedId(activity);
        Item item = storedItems().get(0);
        assertEquals(itemId, item.getId());
        // The server's 400 is stored as the response code with no response body; the scan counter
        // moves but the successful-scan counter stays 0.
        assertEquals(Integer.valueOf(400), item.getApiResponseCode());
        assertNull(item.getApiResponse());
        assertEquals(1, ScanCounter.getInstance(app).getValue());
        assertEquals(0, SuccessfulScanCounter.getInstance(app).getValue());

        // No server answers: the scan is saved all the same, without a response.
        ProductLookupServer gone = ProductLookupServer.start(0);
        // Starting and stopping a second server yields a base URL where nothing listens; the
        // server from setup is still stopped in stopLookupServer.
        gone.stop();
        System.setProperty(ApiClient.BASE_URL_PROPERTY, gone.getBaseUrl());
        ScanActivity unanswered = openScan(true);
        scan(unanswered, "4006381333931", BarcodeFormat.EAN_13);
        await(unanswered::isFinishing);
        String unansweredId = savedId(unanswered);
        // anyMatch is used because this test's first item is stored too; the new one must be
        // present and carry no API response.
        assertTrue(storedItems().stream().anyMatch(stored -> stored.getId().equals(unansweredId) && !stored.hasApiResponse()));
    }

    @Test
    public void deniedPermissionEndsWithResult5() {
        // No permission is granted, so the screen asks for the camera through PermissionsActivity,
        // which the test starts itself from the captured intent.
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class).setup().get();

        Intent asking = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionsActivity.class.getName(), asking.getComponent().getClassName());
        PermissionsActivity permissions = Robolectric.buildActivity(PermissionsActivity.class, asking).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(permissions).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(request.requestedPermissions));
        // Denying the request and idling makes the scan screen finish with result 5.
        permissions.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(5, shadowOf(activity).getResultCode());
    }

    @Test
    public void backReturns110() {
        ScanActivity activity = openScan(true);

        // Back from the camera screen finishes with 110, not the 105 used when an item is saved.
        activity.onBackPressed();

        assertTrue(activity.isFinishing());
        assertEquals(110, shadowOf(activity).getResultCode());
    }

    @Test
    public void flashButtonTogglesFlashOn() {
        ScanActivity activity = openScan(true);
        ScanViewModel viewModel = ScanActivity.obtainViewModel(activity);
        View flash = activity.findViewById(R.id.flashButton);

        // Each click flips the view model's flashOn and the button's selected state together; the
        // second click checks both turn back off.
        flash.performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(viewModel.flashOn.getValue());
        assertTrue(flash.isSelected());

        flash.performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(viewModel.flashOn.getValue());
        assertFalse(flash.isSelected());
    }

    @Test
    public void ean8AndUpcETermsAreStoredAsLookupCodes() throws Exception {
        ScanActivity activity = openScan(false);

        // Both scans run offline on one activity, so no lookup is made and only the converted
        // codes are stored.
        scan(activity, "73513537", BarcodeFormat.EAN_8);
        scan(activity, "01234565", BarcodeFormat.UPC_E);

        List<String> terms = new ArrayList<>();
        for (Item item : storedItems()) {
            terms.add(item.getSearchterm().toString());
        }
        // EAN-8 73513537 gets five leading zeros to make the 13-digit 0000073513537; UPC-E
        // 01234565 expands to UPC-A as number system 0, manufacturer 12345, product 00006 since
        // the last data digit is 6, check digit 5, giving 012345000065. containsAll plus the size
        // check make the order irrelevant.
        assertTrue(terms.toString(), terms.containsAll(Arrays.asList("0000073513537", "012345000065")));
        assertEquals(2, terms.size());
    }

    /**
     * Depth-first walk collecting the text of every TextView, a parent before its children; views
     * that are neither TextView nor ViewGroup add nothing.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
