package com.gallemex.barcodescannerforebay.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import com.google.android.material.navigation.NavigationView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.gallemex.barcodescannerforebay.Abilities.Feedback;
import com.gallemex.barcodescannerforebay.Abilities.FirstTime;
import com.gallemex.barcodescannerforebay.Abilities.Invite;
import com.gallemex.barcodescannerforebay.Abilities.LinkBuilder;
import com.gallemex.barcodescannerforebay.AnalyticsApplication;
import com.gallemex.barcodescannerforebay.Checks.PreChecksForResults;
import com.gallemex.barcodescannerforebay.Database.FeedReaderDbHelper;
import com.gallemex.barcodescannerforebay.Database.TodoCursorAdapter;
import com.gallemex.barcodescannerforebay.Helper.FirebaseEventHelper;
import com.gallemex.barcodescannerforebay.R;
import com.gallemex.barcodescannerforebay.Variables;
import com.gallemex.barcodescannerforebay.settings.SettingsActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.EmptyRequestListener;
import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.ProductTypes;
import org.solovyev.android.checkout.Purchase;

/**
 * Implements the drawer listener so that onNavigationItemSelected handles taps on the drawer menu.
 */
public class BarcodeScannerActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    private final String TAG = BarcodeScannerActivity.class.getSimpleName();

    /**
     * Adapter behind the history ListView; created in onCreate and reachable from other classes
     * through getTodoAdapter.
     */
    private TodoCursorAdapter todoAdapter;

    /**
     * Cursor over every scanHistory row; opened in onCreate, passed to swapCursor after each
     * history insert, and replaceable through setTodoCursor.
     */
    private Cursor todoCursor;

    public SharedPreferences getSP() {
        return SP;
    }

    public TodoCursorAdapter getTodoAdapter() {

        return todoAdapter;
    }

    public Cursor getTodoCursor() {
        return todoCursor;
    }

    public void setTodoCursor(Cursor todoCursor) {
        this.todoCursor = todoCursor;
    }

    public FeedReaderDbHelper getHandler() {
        return handler;
    }

    public NavigationView getNavigationView() {
        return navigationView;
    }

    /**
     * Helper for the history database; created in onCreate and closed in onDestroy.
     */
    private FeedReaderDbHelper handler;
    Feedback feedback;

    /**
     * Holds the current search link; it is created with a null term in onCreate and given the
     * keyword or barcode through setLinkBuilder before every check.
     */
    public LinkBuilder linkBuilder;

    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    private boolean advertisment;
    /**
     * Billing checkout tied to this activity; started in billingOnCreate, stopped in onDestroy,
     * and also fed every onActivityResult so purchase flows can finish.
     */
    private ActivityCheckout mCheckout;

    private SharedPreferences SP;

    /**
     * Format names as the scanner library spells them; built by list, so any add, remove or set on
     * them throws UnsupportedOperationException.
     */
    public final Collection<String> PRODUCT_CODE_TYPES = list("UPC_A", "UPC_E", "EAN_8", "EAN_13", "RSS_14");
    public final Collection<String> ONE_D_CODE_TYPES =
        list("UPC_A", "UPC_E", "EAN_8", "EAN_13", "CODE_39", "CODE_93", "CODE_128",
                "ITF", "RSS_14", "RSS_EXPANDED");
    /**
     * Marks invite results in onActivityResult; it has to differ from REQUEST_BARCODE and the
     * voice request code, or results would go to the wrong branch.
     */
    public final int REQUEST_INVITE = 0;
    private final int REQUEST_BARCODE = IntentIntegrator.REQUEST_CODE;
    /**
     * Product id of the in-app purchase that removes ads; checked against the loaded inventory and
     * against each completed purchase.
     */
    private String billing_adfree = "adfree_001";

    /**
     * Progress view made visible as soon as a check starts; it is a public field.
     */
    public View loading;

    /**
     * Last started check task, kept so onDestroy can cancel it if it is still running.
     */
    private PreChecksForResults preChecksForResults;

    private MaterialSearchView searchView;

    private NavigationView navigationView;

    /**
     * Wraps the arguments in a fixed-size list and makes it read-only, e.g. list("A", "B") gives
     * [A, B], which rejects add, remove and set.
     */
    private static List<String> list(String... strings) {
        return Collections.unmodifiableList(Arrays.asList(strings));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SP is read by the log lines, LinkBuilder and onResume, so it is loaded before anything
        // else.
        SP = PreferenceManager.getDefaultSharedPreferences(this);
        setContentView(R.layout.activity_barcode_scanner);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // If the layout has no toolbar, the title and subtitle are left unset.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
            getSupportActionBar().setSubtitle(getResources().getString(R.string.app_name_subtitle));
        }

        Button button = findViewById(R.id.scanButton);
        button.setOnClickListener(view -> barcodeSearch());
        // Starts billing and requests the inventory; InventoryCallback may later turn ads off.
        billingOnCreate();

        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // initialize spinner view
        loading = findViewById(R.id.loading);

        // Ties the drawer to the toolbar's home button; syncState makes the icon match the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        handler = new FeedReaderDbHelper(this);

        // Selects every history row; this cursor is the one the adapter shows and the one
        // keywordSearch and onActivityResult pass to swapCursor.
        todoCursor = handler.getWritableDatabase().rawQuery("SELECT  * FROM scanHistory", null);
        // Find ListView to populate
        ListView lvItems = findViewById(R.id.lvItems);
        // Setup cursor adapter using cursor from last step
        todoAdapter = new TodoCursorAdapter(this, todoCursor, 0);
        // Attach cursor adapter to the ListView
        lvItems.setAdapter(todoAdapter);

        // Logs the counters Feedback keeps in preferences, reading 0 and false when they are not
        // yet stored.
        Log.d(TAG, "\t\t\t*****giveFeedback: Times you started the app:                " +
                SP.getInt("appStartfeedbackCounter", 0));
        Log.d(TAG, "\t\t\t*****giveFeedback: Shown feedback box already?:              " +
                SP.getBoolean("gaveFeedbackAlready", false));

        mAdView = findViewById(R.id.adView);

        // Create an ad.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        Log.i(TAG, "Ads. I am a release device.");
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // One interstitial is preloaded here, and the listener loads a fresh one after each is
        // closed, so interstitial always finds one loaded or loading.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // Set the AdListener.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        // Hides the banner and the ad-free menu item right away if the shared flag is already
        // false.
        advertisment();
        new FirstTime(this).showDialog();
        feedback = new Feedback(this);
        // The link builder starts with no search term; each search sets one through
        // setLinkBuilder.
        this.linkBuilder = new LinkBuilder(null, SP);

        searchView = findViewById(R.id.search_view);
        // Spoken queries come back through onActivityResult under
        // MaterialSearchView.REQUEST_VOICE.
        searchView.setVoiceSearch(true);
        searchViewRegisterListeners(searchView);
    }

    private void searchViewRegisterListeners(MaterialSearchView searchView) {
        // Only a submitted query starts a search; onQueryTextChange returns false so typing keeps
        // the view's default handling.
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Records the typed term as a manual search event before running it.
                FirebaseEventHelper.sendEvent(BarcodeScannerActivity.this.getApplicationContext(),
                        "search", "search_term", query,
                        "search", "manual");
                keywordSearch(query);
                searchView.closeSearch();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAdView.resume();
        // Logs the chosen country preference, which defaults to us.
        Log.d(TAG, "\t\t\t*****onResume. SetCountry auf: " + SP.getString("pref_countryList", "us"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAdView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A check task may still be running when the screen closes, so it is cancelled before the
        // ads, billing, cursor and database are released.
        if (preChecksForResults != null) {
            Log.d(TAG, "\t\t\t*****onDestroy: preChecksForResults != null. The background task was still running.");
            preChecksForResults.cancel(true);
        }
        mAdView.destroy();
        mCheckout.stop();
        // Closes the list's cursor and the history database with the screen.
        todoAdapter.changeCursor(null);
        handler.close();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back closes an open drawer first; only with the drawer already closed does it leave the
        // screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.barcode_scanner, menu);

        MenuItem item = menu.findItem(R.id.action_search);
        // Binds the search view to the action bar item so tapping that item opens the search.
        searchView.setMenuItem(item);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The search item is consumed here because the search view bound in onCreateOptionsMenu
        // opens itself.
        if (item.getItemId() == R.id.action_search) {
            Log.d(TAG, "\t\t\t*****onOptionsItemSelected\t\taction_search");
            return true;
        }
        Log.d(TAG, "\t\t\t*****onOptionsItemSelected\t\taction_search");
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Each branch starts one drawer action; afterwards the drawer is closed for every item,
        // including ones no branch matches.
        if (id == R.id.scan_barcode) {
            Log.d(TAG, "\t\t\t*****onNavigationItemSelected\t\tactions_scan_barcode clicked");
            barcodeSearch();
        } else if (id == R.id.nav_settings) {
            Log.d(TAG, "\t\t\t*****onNavigationItemSelected\t\taction_settings clicked");
            Intent myIntent = new Intent(BarcodeScannerActivity.this, SettingsActivity.class);
            BarcodeScannerActivity.this.startActivity(myIntent);
        } else if (id == R.id.nav_giveFeedback) {
            Log.d(TAG, "\t\t\t*****Settingsmenut\t\taction_giveFeedback clicked");
            feedback.showFeedbackDialog();
        } else if (id == R.id.nav_invite) {
            Log.d(TAG, "\t\t\t*****Settingsmenu\t\taction_invite clicked");
            Invite invite = new Invite(this);
            invite.showInviteDialog();
        } else if (id == R.id.nav_adfree) {
            // Starts buying the ad-free product; the outcome reaches PurchaseListener once
            // mCheckout sees the result in onActivityResult.
            mCheckout.startPurchaseFlow(ProductTypes.IN_APP, billing_adfree, null, new PurchaseListener());
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Handles the loaded purchase inventory: an owned ad-free product clears the shared ad flag
     * and hides the ads.
     */
    private class InventoryCallback implements Inventory.Callback {

        @Override
        public void onLoaded(@Nonnull Inventory.Products products) {
            final Inventory.Product product = products.get(ProductTypes.IN_APP);
            Log.d(TAG, "\t\t\t*****Purchase. onLoaded.");
            // Unsupported billing is only reported as an analytics event.
            if (!product.supported) {
                // billing is not supported, user can't purchase anything
                Log.d(TAG, "\t\t\t*****Purchase. onLoaded. Product not supported");
                FirebaseEventHelper.sendEvent(getApplicationContext(), "billing", "startAppWith", "Ads");

            }
            // check if product is purchased

            if (product.isPurchased(billing_adfree)) {
                // Owned ad-free product: record it, clear Variables.advertisment and hide the
                // banner and menu item.
                Log.d(TAG, "\t\t\t*****Purchase. onLoaded for purchased product: " +  billing_adfree);
                FirebaseEventHelper.sendEvent(getApplicationContext(), "billing",
                        "startAppWith", "NoAds");
                setAdvertisment(false);
                advertisment();
            }
        }
    }

    /**
     * A history row is written only when the check reports SEARCH. Keyword searches have no barcode
     * image, so the literal text "null" is stored as the image path.
     */
    private void keywordSearch(String keyword) {
        Log.v(TAG, "Searching for keyword:\t\t" + keyword);
        // Builds the search link from the keyword and the stored preferences.
        linkBuilder.setLinkBuilder(keyword, SP);
        // Every search, typed or scanned, counts toward the feedback prompt.
        feedback.addOneToFeedbackCounter();
        loading.setVisibility(View.VISIBLE);
        // A new task is made for each search and stored so onDestroy can cancel it.
        preChecksForResults = new PreChecksForResults(BarcodeScannerActivity.this);
        preChecksForResults.setOnResponseListener(response -> {
            // Only a SEARCH response writes history; any other response leaves the table as it is.
            if (response == PreChecksForResults.SEARCH) {
                handler.insertValuesToHistory("null", keyword);
                todoAdapter.swapCursor(todoCursor);
            }
        });
        // The link is parsed as a Uri and turned back into a string before the task runs on it.
        preChecksForResults.execute(Uri.parse(linkBuilder.getLink()).toString());
    }

    private void barcodeSearch() {
        // Shows an interstitial when ads are on, then opens the scanner in any orientation,
        // limited to one-dimensional formats and without a beep.
        interstitial();
        IntentIntegrator integrator = new IntentIntegrator(BarcodeScannerActivity.this);
        integrator.setCaptureActivity(AnyOrientationCaptureActivity.class);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES);

        integrator.setPrompt(getResources().getString(R.string.scanner_prompt));
        integrator.setOrientationLocked(false);
        integrator.setBeepEnabled(false);
        // Image saving is needed because onActivityResult stores getBarcodeImagePath in the
        // history row.
        integrator.setBarcodeImageEnabled(true);
        integrator.initiateScan();
    }

    // Get the results:
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The checkout sees every result before the request-code dispatch, so a purchase flow
        // started from the drawer can complete.
        mCheckout.onActivityResult(requestCode, resultCode, data);

        Log.d(TAG, "\t\t\t*****BarcodeScannerActivity. onActivityResult: requestCode=" +
                requestCode + ", resultCode=" + resultCode);

        // Routes by request code: 0 for invites, the scanner library's code for scans and the
        // search view's code for voice input; other codes reach only the checkout.
        if (requestCode == REQUEST_INVITE) {
            if (resultCode == RESULT_OK) {
                // Counts the returned invitation ids, e.g. three ids give an invitecount of 3.
                int invitationCount = 0;
                String[] ids = AppInviteInvitation.getInvitationIds(resultCode, data);
                for (String id : ids) {
                    Log.d(TAG, "\t\t\t*****onActivityResult: sent invitation " + id);
                    invitationCount++;
                }
                FirebaseEventHelper.sendEvent(this, "invite", "invitecount",
                        String.valueOf(invitationCount), "inviteresult", "success");
            } else {
                // Sending failed or it was canceled, show failure message to the user
                FirebaseEventHelper.sendEvent(this, "invite", "inviteresult", "failed");
                Toast.makeText(BarcodeScannerActivity.this, "Recommendation send failed.", Toast.LENGTH_LONG).show();
            }

        } else if (requestCode == REQUEST_BARCODE) {
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            // parseActivityResult gives null for a request code that is not the scanner's; null
            // contents means the scan was cancelled.
            if (result == null) return;
            if (result.getContents() == null) {
                Log.d("Scan canceled", "SCAN CANCELED");
                FirebaseEventHelper.sendEvent(this, "search", "search",
                        "barcode", "scanprocess", "canceled");
            } else {
                // Same flow as keywordSearch, but the history row gets the saved barcode image
                // path and the scanned contents.
                feedback.addOneToFeedbackCounter();
                linkBuilder.setLinkBuilder(result.getContents(), SP);
                loading.setVisibility(View.VISIBLE);
                preChecksForResults = new PreChecksForResults(BarcodeScannerActivity.this);
                preChecksForResults.setOnResponseListener(response -> {
                    if (response == PreChecksForResults.SEARCH) {
                        handler.insertValuesToHistory(result.getBarcodeImagePath(), result.getContents());
                        todoAdapter.swapCursor(todoCursor);
                    }
                });
                preChecksForResults.execute(Uri.parse(linkBuilder.getLink()).toString());
                // Successful here only means a code was read; the check's answer arrives later
                // through the listener.
                FirebaseEventHelper.sendEvent(this, "search", "search",
                        "barcode", "scanprocess", "successful");
            }
        } else if (requestCode == MaterialSearchView.REQUEST_VOICE) {
            // Voice search result delivered to the search view
            if (resultCode == RESULT_OK) {
                // The first recognition result is taken as the best match; a missing or empty
                // list, or an empty string, changes nothing.
                ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                if ((results != null) && (results.size() > 0)) {
                    String bestMatch = results.get(0);
                    if (!TextUtils.isEmpty(bestMatch)) {
                        // Fills the search box without submitting, so the user still confirms the
                        // query.
                        searchView.setQuery(bestMatch, false);
                    }
                }
            }
        }
        return;
    }

    public Feedback getFeedback() {
        return feedback;
    }

    public void setAdvertisment(boolean bool) {
        // Writes the app-wide flag in Variables, so any code reading it sees the change, not only
        // this activity.
        Variables.advertisment = bool;
    }

    private void advertisment() {
        // Only hides: a false flag removes the ad-free menu item and the banner, while a true flag
        // leaves both views as they are.
        if(!Variables.advertisment) {
            navigationView.getMenu().findItem(R.id.nav_adfree).setVisible(Variables.advertisment);
            mAdView.setVisibility(View.GONE);
        }
    }

    private void interstitial() {
        // Shows the preloaded interstitial only when ads are on and one has finished loading;
        // otherwise it logs, and the scan goes on without an ad.
        if(Variables.advertisment) {
            Log.i(TAG, "\t\t\t*****Ads. Will show Interstitial now!");
            // The show call is posted to the UI thread, where the ad view has to be shown.
            new Thread(() -> runOnUiThread(() -> {
                if (mInterstitialAd.isLoaded()) {
                    Log.i(TAG, "\t\t\t*****Ads. Success! Will show interstitial.");
                    mInterstitialAd.show();
                } else {
                    Log.i(TAG, "\t\t\t*****Ads. The interstitial wasn't loaded yet.");
                }
            })).start();
        }
    }

    private void billingOnCreate() {
        // Binds a checkout to the app-wide billing object, starts it, and asks for all purchases
        // so InventoryCallback can see the ad-free one.
        mCheckout = Checkout.forActivity(this, AnalyticsApplication.get(this).getBilling());
        mCheckout.start();

        mCheckout.loadInventory(Inventory.Request.create()
                .loadAllPurchases(), new InventoryCallback());
    }

    /**
     * Receives the outcome of the ad-free purchase flow.
     */
    private class PurchaseListener extends EmptyRequestListener<Purchase> {

        @Override
        public void onSuccess(@Nonnull Purchase purchase) {
            Log.d(TAG, "\t\t\t*****Purchase. onSuccess. SKU: " + purchase.sku);
            FirebaseEventHelper.sendEvent(getApplicationContext(), "billing",
                    "tryPurchaseAndCompletedWith", "success");
            // Only the ad-free product turns ads off; any other product is only logged.
            if (purchase.sku.equals(billing_adfree)) {
                BarcodeScannerActivity.this.setAdvertisment(false);
                advertisment();
            }
        }

        @Override
        public void onError(int response, @Nonnull Exception e) {
            // Any purchase error is logged as an event and shown with the billing-not-supported
            // message.
            FirebaseEventHelper.sendEvent(getApplicationContext(), "billing",
                    "tryPurchaseAndCompletedWith", "error");
            Log.d(TAG, "\t\t\t*****Purchase. onError");
            Toast.makeText(getApplicationContext(), R.string.billing_not_supported, Toast.LENGTH_LONG).show();
        }
    }
}
