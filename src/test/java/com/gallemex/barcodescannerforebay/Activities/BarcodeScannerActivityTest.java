/*
 * Robolectric tests that start BarcodeScannerActivity through its controller and drive it through
 * its views, menus, drawer and dialogs. Helpers open the screen, optionally with a stored country,
 * deliver scanner and voice results, submit searches, and lay out the history list to read its
 * rows. The tests then check the started intents, toasts, the latest alert dialog and the rows.
 * The tests share the default SharedPreferences, the controller opened last, and the static
 * Variables.advertisment flag that setUp and tearDown reset.
 */
package com.gallemex.barcodescannerforebay.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;

import com.gallemex.barcodescannerforebay.AnalyticsApplicationTest;
import com.gallemex.barcodescannerforebay.Model.Counter;
import com.gallemex.barcodescannerforebay.R;
import com.gallemex.barcodescannerforebay.Variables;
import com.gallemex.barcodescannerforebay.data.source.local.ToDoDatabase;
import com.gallemex.barcodescannerforebay.settings.SettingsActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.zxing.client.android.Intents;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The older version's main screen, started as the manifest declares it and driven like a user. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BarcodeScannerActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Set by open and closed in tearDown, so each test has to call open at least once or tearDown
     * fails on null.
     */
    private ActivityController<BarcodeScannerActivity> controller;
    private BarcodeScannerActivity activity;

    @Before
    public void setUp() {
        Variables.advertisment = false;
        // Runs AsyncTask work inline on the calling thread, so once the main looper is idled its
        // results are already on screen.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        controller.close();
        Variables.advertisment = false;
    }

    /**
     * Runs every task queued on the paused main looper; the helpers call it after each action so
     * that posted UI updates land before the assertions.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen; with a country already chosen, no first-start dialogs come. */
    private void open(boolean countryChosen) {
        // Writes both the done flag and DE as the country that later links are built for.
        if (countryChosen) sp.edit().putBoolean("countryCodeSettingsDone", true).putString("pref_countryList", "DE").commit();
        // A second open in the same test first takes the old screen through pause, stop and
        // destroy, so the new screen reloads its state as after leaving the screen.
        if (controller != null) controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(BarcodeScannerActivity.class).setup();
        activity = controller.get();
        idle();
    }

    private void scan(String code, String imagePath) {
        activity.findViewById(R.id.scanButton).performClick();
        // The scan button starts the capture activity for a result; that request is taken here so
        // the result can be returned against it.
        ShadowActivity.IntentForResult scanner = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AnyOrientationCaptureActivity.class.getName(), nextStarted());
        // Returns RESULT_OK with the code and the optional image path under the scanner library's
        // extra keys, as the capture screen would.
        shadowOf(activity).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent()
                .putExtra(Intents.Scan.RESULT, code).putExtra(Intents.Scan.RESULT_BARCODE_IMAGE_PATH, imagePath));
        idle();
    }

    private EditText searchText() {
        // Reaches the text field by position, as the second child of the search view's first
        // child, so a layout change there breaks this lookup.
        return (EditText) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.search_view)).getChildAt(0)).getChildAt(1);
    }

    private void search(String keyword) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        searchText().setText(keyword);
        // Firing the IME search action submits the query like the keyboard's search key.
        searchText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    private List<View> rows() {
        ListView list = activity.findViewById(R.id.lvItems);
        // A ListView has no child rows until it is measured and laid out, so it is sized to 480 by
        // 800 pixels; only the rows that fit in that height are returned, in list order.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private String nextStarted() {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Explicit intents are reported by class name and implicit ones by their data URI, such as
        // the search link; it throws if nothing was started.
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getDataString();
    }

    private void installed(Intent handled) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "some.app";
        info.activityInfo.name = "Handler";
        // Registers a made-up handler so that resolving this intent finds an activity.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(handled, info);
    }

    private void drawer(int item) {
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        idle();
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }

    private static void answer(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void aScanThatPassesThePreCheckOpensTheSearchAndAddsAHistoryRow() throws Exception {
        open(true);
        File image = new File(app.getCacheDir(), "barcodeimage.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        scan("4006381333931", image.getPath());
        String link = nextStarted();
        // With DE stored, the link uses that country's prefix and ends with the scanned code as
        // the keyword.
        assertTrue(link, link.startsWith("http://rover.ebay.com/rover/1/707-53477-"));
        assertTrue(link.endsWith("icep_uq=4006381333931"));
        assertEquals(View.GONE, activity.loading.getVisibility());
        List<View> rows = rows();
        assertEquals(1, rows.size());
        // The row shows the code and loads the 8x8 PNG written to the cache directory as its
        // image.
        assertEquals("4006381333931", text(rows.get(0), R.id.URL));
        assertNotNull(((ImageView) rows.get(0).findViewById(R.id.barcodeImage)).getDrawable());
    }

    @Test
    public void aSearchThatFailsThePreCheckShowsWhyAndAddsNoRow() {
        open(true);
        sp.edit().putString("pref_countryList", "SE").commit();
        search("lg tv");
        // SE has no link, so the pre-check shows the unsupported-country toast.
        assertEquals(app.getString(R.string.precheck_unsupported_country), ShadowToast.getTextOfLatestToast());
        sp.edit().putString("pref_countryList", "FR").commit();
        // With no active network, the pre-check stops the scan with the no-connection toast even
        // for the supported FR; no search is started and no row is added.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        scan("4006381333931", null);
        assertEquals(app.getString(R.string.precheck_no_connection), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.loading.getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, rows().size());
    }

    @Test
    public void aKeywordSubmittedInTheSearchViewSearchesAndAddsARowWithoutImage() {
        // Opening and closing the items database before the screen starts makes the screen open an
        // existing file, whose version must still be 6 afterwards.
        ToDoDatabase.getInstance(app).getOpenHelper().getWritableDatabase();
        ToDoDatabase.destroyInstance();
        open(true);
        search("  lg   tv ");
        assertTrue(nextStarted().endsWith("icep_uq=lg+tv"));
        search("salt & pepper #2");
        // The keyword is URL-encoded: spaces become +, & becomes %26 and # becomes %23.
        assertTrue(nextStarted().endsWith("icep_uq=salt+%26+pepper+%232"));
        List<View> rows = rows();
        // Rows keep the order of the searches, so the first search, trimmed to lg tv, is row 0; a
        // keyword search has no image.
        assertEquals("lg tv", text(rows.get(0), R.id.URL));
        assertNull(((ImageView) rows.get(0).findViewById(R.id.barcodeImage)).getDrawable());
        assertEquals("the items database stays as it is", 6,
                ToDoDatabase.getInstance(app).getOpenHelper().getWritableDatabase().getVersion());
        ToDoDatabase.destroyInstance();
    }

    @Test
    public void aVoiceResultFillsTheSearchQuery() {
        installed(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH));
        open(true);
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        ((ViewGroup) searchText().getParent()).getChildAt(2).performClick();
        ShadowActivity.IntentForResult voice = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9999, voice.requestCode);
        ArrayList<String> heard = new ArrayList<>(List.of("lg tv", "elegy"));
        shadowOf(activity).receiveResult(voice.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        idle();
        // Of the heard phrases, the first, lg tv, is put into the query field.
        assertEquals("lg tv", searchText().getText().toString());
        assertEquals("filled in, not searched", 0, rows().size());
    }

    @Test
    public void aRowsDeleteAsksAndRemovesIt() {
        open(true);
        search("lg tv");
        search("bosch drill");
        // Row 0 is the first search, lg tv; its delete asks for confirmation before anything is
        // removed.
        rows().get(0).findViewById(R.id.buttonDelete).performClick();
        assertEquals(app.getString(R.string.dialogDeleteConfirmation), title(dialog()));
        answer(AlertDialog.BUTTON_POSITIVE);
        List<View> rows = rows();
        assertEquals(1, rows.size());
        assertEquals("bosch drill", text(rows.get(0), R.id.URL));
    }

    @Test
    public void aRowsFavouriteStaysAsShownAfterTheListReloads() {
        open(true);
        search("lg tv");
        search("bosch drill");
        ToggleButton star = rows().get(1).findViewById(R.id.toggleFavorite);
        star.performClick();
        assertTrue(star.isChecked());
        // Redrawn as after scrolling, the row still shows the star.
        activity.getTodoAdapter().notifyDataSetChanged();
        assertTrue(((ToggleButton) rows().get(1).findViewById(R.id.toggleFavorite)).isChecked());
        // Reopening loads the rows again from storage, and the star stays on row 1 only.
        open(true);
        assertFalse(((ToggleButton) rows().get(0).findViewById(R.id.toggleFavorite)).isChecked());
        assertTrue(((ToggleButton) rows().get(1).findViewById(R.id.toggleFavorite)).isChecked());
    }

    @Test
    public void aRowsShareOpensAChooser() {
        open(true);
        search("lg tv");
        rows().get(0).findViewById(R.id.buttonShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent as EXTRA_INTENT; its subject ends with the keyword and
        // its text carries the search link.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("(Barcode / Keyword: lg tv)"));
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("icep_uq=lg+tv"));
    }

    @Test
    public void theDrawerOpensSettingsFeedbackAndTheInviteFallbackShare() {
        open(true);
        drawer(R.id.nav_settings);
        assertEquals(SettingsActivity.class.getName(), nextStarted());

        drawer(R.id.nav_giveFeedback);
        assertEquals("Do you like Barcode Scanner for eBay?", shadowOf(dialog()).getMessage().toString());
        // Answering yes to liking the app, and yes again, opens the store page.
        answer(AlertDialog.BUTTON_POSITIVE);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.gallemex.barcodescannerforebay", nextStarted());

        drawer(R.id.nav_giveFeedback);
        // Answering no and then yes leads to a mail intent wrapped in a chooser, whose address is
        // checked.
        answer(AlertDialog.BUTTON_NEGATIVE);
        answer(AlertDialog.BUTTON_POSITIVE);
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@mail.example", mail.getData().getSchemeSpecificPart());

        // App Invite's intent finds no activity, so the invite falls back to a plain share
        shadowOf(app).checkActivities(true);
        installed(new Intent(Intent.ACTION_SEND).setType("text/plain"));
        drawer(R.id.nav_invite);
        ShadowActivity.IntentForResult invite = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_SEND, invite.intent.getAction());
        // The fallback share is started for a result under the screen's REQUEST_INVITE code, and
        // its text ends with the store link.
        assertEquals(activity.REQUEST_INVITE, invite.requestCode);
        assertTrue(invite.intent.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("http://play.google.com/store/apps/details?id=com.gallemex.barcodescannerforebay"));
    }

    @Test
    public void theFirstStartFindsASupportedCountryFromTheLocale() {
        open(false);
        assertEquals(app.getString(R.string.pleaseNote), title(dialog()));
        // After the note, the country is taken from the default test locale: US is stored and the
        // dialog names its site.
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.firstTimeAutomaticCountryFoundTitle), title(dialog()));
        assertTrue(shadowOf(dialog()).getMessage().toString().contains(" eBay.com\n"));
        assertEquals("US", sp.getString("pref_countryList", null));
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(SettingsActivity.class.getName(), nextStarted());

        int shown = ShadowDialog.getShownDialogs().size();
        // A second start with the country stored shows no new dialog.
        open(false);
        assertEquals("asked once", shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    @Config(qualifiers = "sv-rSE")
    public void anUnsupportedLocaleSendsTheUserToTheSettingsToChooseACountry() {
        open(false);
        // Under the Swedish locale no supported country is found, so the first-time dialog sends
        // the user to settings and nothing is stored.
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.firstTimeTitle), title(dialog()));
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(SettingsActivity.class.getName(), nextStarted());
        assertFalse(sp.contains("pref_countryList"));

        // Once a country is stored by hand, another start again shows no dialog.
        sp.edit().putString("pref_countryList", "IT").commit();
        int shown = ShadowDialog.getShownDialogs().size();
        open(false);
        assertEquals("not asked again once chosen", shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void theFeedbackDialogComesAfterTheSeventhSearch() {
        open(true);
        for (int i = 1; i <= 6; i++) search("item " + i);
        // Six searches on this screen leave no alert dialog shown; the seventh brings the feedback
        // one.
        assertNull(dialog());
        search("item 7");
        assertEquals(app.getString(R.string.giveFeedbackDialogTitle), title(dialog()));
        assertTrue(dialog().isShowing());
    }

    @Test
    public void adsShowOnceElevenAppStartsAreExceededAndStayWhileTheAdFreePurchaseIsUnpaid() throws Exception {
        open(true);
        // On a fresh start the banner stays hidden, and a scan brings no interstitial within 50
        // ms.
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        activity.findViewById(R.id.scanButton).performClick();
        Thread.sleep(50);
        idle();
        assertNull("no interstitial", ShadowDialog.getLatestDialog());

        new Counter("appStartsToAdvertisment").setCounter(12); // 12 starts went by
        // The counter is set past eleven and the app's start is run again, so the reopened screen
        // shows ads.
        AnalyticsApplicationTest.startAgain(app);
        open(true);
        ViewGroup banner = activity.findViewById(R.id.adView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Ad", ((TextView) banner.getChildAt(0)).getText().toString());
        activity.findViewById(R.id.scanButton).performClick();
        // The interstitial may take a while to be posted, so this polls up to 100 times, about one
        // second, sleeping 10 ms and idling each time until a dialog exists.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        Dialog interstitial = ShadowDialog.getLatestDialog();
        assertTrue(interstitial.isShowing());
        assertEquals("Ad", ((TextView) ((ViewGroup) interstitial.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());

        drawer(R.id.nav_adfree);
        // The ad-free item ends with the billing-not-supported toast, and without a purchase the
        // banner stays visible.
        assertEquals(app.getString(R.string.billing_not_supported), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, banner.getVisibility());
    }
}
