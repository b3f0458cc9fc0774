/*
 * Robolectric tests of the rules in the support helpers. They check that a rate-dialog Config
 * survives a Parcel round trip, the remote config defaults and which empty values throw, the label
 * AnalyticsLogger gives an API error response, and how PreferencesManager reads numbers stored as
 * strings. The API checks log through AnalyticsLogger and read back the newest logged analytics
 * event through lastEvent.
 */
package app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.kobakei.ratethisapp.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import marketplace.MarketplaceCountry;
import marketplace.MarketplaceLookup;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class SupportRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theRateDialogsConfigKeepsItsThresholdsThroughAParcel() {
        Config config = new Config(3, 12, Config.CombineMode.AND);
        config.setRemindInterval(2);
        Parcel parcel = Parcel.obtain();
        config.writeToParcel(parcel, 0);
        // Writing leaves the parcel's position at its end; rewinding to 0 lets createFromParcel
        // read the fields from the start instead of past the data.
        parcel.setDataPosition(0);
        Config restored = Config.CREATOR.createFromParcel(parcel);
        // The constructor's 3 and 12 come back as install days and launch times, next to the
        // remind interval 2 set afterwards and the AND mode.
        assertEquals(Arrays.asList(2, 3, 12, Config.CombineMode.AND), Arrays.asList(restored.getRemindInterval(),
                restored.getInstallDays(), restored.getLaunchTimes(), restored.getOperator()));
    }

    @Test
    public void remoteConfigTakesTheStartDefaultsAndThrowsOnlyForEmptyRequiredValues() {
        MarketplaceCountry germany = MarketplaceLookup.getInstance(context).getMarketplacesByCountry().get("DE");

        assertEquals("amazon.de", RemoteConfigHelper.getAmazonDomain(germany));
        assertEquals("https://www.ebay.de/sch/i.html?_nkw=", RemoteConfigHelper.getEbayUrlWithoutRef(germany.getEbayId()));
        assertEquals(5, RemoteConfigHelper.getRateThisAppScansForRating());
        assertEquals("local-banner", RemoteConfigHelper.getApplovinBannerId());
        assertTrue(RemoteConfigHelper.isInterstitialAdsShown());
        // An empty affiliate id is tolerated, an empty domain or URL is not.
        assertEquals("", RemoteConfigHelper.getAmazonAffiliateId(germany));
        // Reading the AT entry's domain and reading an additional marketplace URL by name both
        // throw NullPointerException, which is what these calls do for an empty required value.
        MarketplaceCountry austria = MarketplaceLookup.getInstance(context).getMarketplacesByCountry().get("AT");
        assertThrows(NullPointerException.class, () -> RemoteConfigHelper.getAmazonDomain(austria));
        assertThrows(NullPointerException.class, () -> RemoteConfigHelper.getAdditionalMarketplaceUrl("Best Buy"));
    }

    @Test
    public void apiErrorResponsesAreLabelledByStatusAndTheApiCode() {
        // The upc query parameter, 0123, is what the INVALID_UPC case copies into api_errors_upc.
        Request request = new Request.Builder().url("http://localhost/prod/trial/lookup?upc=0123").build();

        assertEquals("400 INVALID_UPC", logErrorResponse(request, 400, "{\"code\":\"INVALID_UPC\"}").getString("api_errors_response_code"));
        assertEquals("0123", lastEvent().getString("api_errors_upc"));
        // The label is the status, a space and the body's code, so 400 with INVALID_QUERY gives
        // 400 INVALID_QUERY; unlike the INVALID_UPC event, this one carries no upc entry.
        assertEquals("400 INVALID_QUERY", logErrorResponse(request, 400, "{\"code\":\"INVALID_QUERY\"}").getString("api_errors_response_code"));
        assertFalse(lastEvent().containsKey("api_errors_upc"));
        assertEquals("429 TOO_FAST", logErrorResponse(request, 429, "{\"code\":\"TOO_FAST\"}").getString("api_errors_response_code"));
        assertEquals("429 EXCEED_LIMIT", logErrorResponse(request, 429, "{\"code\":\"EXCEED_LIMIT\"}").getString("api_errors_response_code"));
        // For 429 the codes TOO_FAST and EXCEED_LIMIT are kept, while an unlisted code such as
        // OTHER is replaced by HTTP_TOO_MANY_REQUESTS.
        assertEquals("429 HTTP_TOO_MANY_REQUESTS", logErrorResponse(request, 429, "{\"code\":\"OTHER\"}").getString("api_errors_response_code"));
        // With an empty JSON object, 401 maps to AUTH_ERR and 503 to UNKNOWN_CODE; a body that is
        // not JSON gives the fixed text with no status.
        assertEquals("401 AUTH_ERR", logErrorResponse(request, 401, "{}").getString("api_errors_response_code"));
        assertEquals("503 UNKNOWN_CODE", logErrorResponse(request, 503, "{}").getString("api_errors_response_code"));
        assertEquals("response body is null", logErrorResponse(request, 500, "<html>busy</html>").getString("api_errors_response_code"));
    }

    @Test
    public void preferenceNumbersFallBackToParsingStoredStrings() {
        PreferencesManager prefs = PreferencesManager.getInstance(context);
        prefs.putString("time_as_text", "7200");
        prefs.putInt("count", 3);

        // The value was stored with putString, yet getLong and getInt both parse it to 7200.
        assertEquals(7200L, prefs.getLong("time_as_text", 0L));
        assertEquals(7200, prefs.getInt("time_as_text", 0));
        assertEquals(3, prefs.getInt("count", 0));
        assertEquals(9, prefs.getInt("missing", 9));
        prefs.putString("word", "seven");
        // A stored string that is not a number makes the parse throw rather than fall back to the
        // default.
        assertThrows(NumberFormatException.class, () -> prefs.getInt("word", 0));
    }

    /**
     * Wraps the body in a Retrofit error response with the given status and a JSON media type,
     * logs it, and returns the parameters of the event this produced.
     */
    private Bundle logErrorResponse(Request request, int code, String body) {
        Response<com.gallemex.barcodescannerforebay.data.api.ApiResponse> response =
                Response.error(code, ResponseBody.create(MediaType.get("application/json"), body));
        AnalyticsLogger.logApiErrorResponse(context, request, response);
        return lastEvent();
    }

    private Bundle lastEvent() {
        // Fails with an index error if nothing was logged; otherwise the newest event must be
        // named api_response_errors.
        List<android.util.Pair<String, Bundle>> events = FirebaseAnalytics.getInstance(context).getLoggedEvents();
        android.util.Pair<String, Bundle> last = events.get(events.size() - 1);
        assertEquals("api_response_errors", last.first);
        return last.second;
    }
}
