/*
 * Turns API responses, API failures, barcode scans, billing problems and a promo dialog choice
 * into Firebase Analytics events. Each event is built as a Bundle of string or int parameters and
 * sent through FirebaseAnalytics.getInstance(context).logEvent. Every method is static and the
 * class keeps no state. The chained calls are that logItemResponse always ends by calling
 * logAdditionalMarketplaces, and that logApiErrorResponse relies on readErrorBody and
 * describeResponseCode to turn an HTTP failure into a short code string. Some methods share an
 * event name and differ only in parameter keys, such as the two error loggers and the two billing
 * loggers.
 */
package app.support;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.gallemex.barcodescannerforebay.billing.MyBillingProcessor;
import com.gallemex.barcodescannerforebay.data.api.ApiResponse;
import com.gallemex.barcodescannerforebay.data.api.Offer;

import com.journeyapps.barcodescanner.BarcodeResult;

import okhttp3.Request;

import retrofit2.Response;

public class AnalyticsLogger {

    /**
     * The merchant name is logged under one of two parameter keys chosen by hasRef, so clicks with
     * and without a referral are told apart by key rather than by value.
     */
    public static void logAdditionalMarketplaceClicked(Context context, boolean hasRef, Offer offer) {
        Bundle params = new Bundle();

        if (hasRef) {
            params.putString("additional_marketplace_with_ref", offer.getMerchant());
        } else {
            params.putString("additional_marketplace_without_ref", offer.getMerchant());
        }
        FirebaseAnalytics.getInstance(context).logEvent("additional_marketplace_clicked", params);
    }

    private static void logAdditionalMarketplaces(Context context, Response<ApiResponse> responseIn) {
        // Loggt jeden AdditionalMarketplace einzeln.
        if (responseIn.isSuccessful() && responseIn.body() != null
                && responseIn.body().hasAdditionalMarketplaces()) {
            // Only the first item's offers are walked, so an item with three offers yields three
            // events, and offers of any later item are never logged.
            for (Offer offer : responseIn.body().getItems().get(0).getOffers()) {
                Bundle params = new Bundle();
                params.putString("api_additional_marketplace", offer.getMerchant());
                FirebaseAnalytics.getInstance(context).logEvent("api_response_additional_marketplaces", params);
            }
        }
    }

    public static void logItemResponse(Context context, Response<ApiResponse> responseIn) {
        Bundle params = new Bundle();
        // The HTTP code is recorded for every response, so a failed call still produces an
        // api_response event; for example, a 404 carries only item_response_code "404".
        params.putString("item_response_code", String.valueOf(responseIn.code()));

        if (responseIn.isSuccessful() && responseIn.body() != null && responseIn.body().hasItems()) {
            params.putString("item_category", responseIn.body().getItems().get(0).getCategory());
            params.putString("item_title", responseIn.body().getItems().get(0).getTitle());
            params.putInt("item_number_of_offers", responseIn.body().getItems().get(0).getOffers().size());
        }

        FirebaseAnalytics.getInstance(context).logEvent("api_response", params);
        // Runs after the summary event and checks success and body again on its own.
        logAdditionalMarketplaces(context, responseIn);
    }

    public static void logApiError(Context context, Throwable t) {
        Bundle params = new Bundle();
        params.putString("api_errors_general_error", t.getMessage());
        FirebaseAnalytics.getInstance(context).logEvent("api_response_errors", params);
    }

    public static void logApiErrorResponse(Context context, Request request, Response<ApiResponse> response) {
        String responseCodeString;

        // describeResponseCode reads body fields for 400 and 429, so it is called only when a body
        // exists. An error response carries its JSON in errorBody(), not in body().
        ApiResponse responseBody = response.body() != null ? response.body() : readErrorBody(response);
        if (responseBody != null) {
            responseCodeString = describeResponseCode(response, responseBody);
        } else {
            responseCodeString = "response body is null";
        }

        Bundle params = new Bundle();
        params.putString("api_errors_response_code", responseCodeString);

        // This literal must match what describeResponseCode returns for a 400 whose body code is
        // INVALID_UPC, or the scanned code is no longer attached.
        if (responseCodeString.equals("400 INVALID_UPC")) {
            // OkHttp returns null here when the request URL has no upc parameter.
            params.putString("api_errors_upc", request.url().queryParameter("upc"));
        }

        FirebaseAnalytics.getInstance(context).logEvent("api_response_errors", params);
    }

    /**
     * Readable and unreadable formats go under different parameter keys, with the format's text as
     * the value.
     */
    public static void logBarcodeInformation(Context context, BarcodeResult barcode, boolean processable) {
        String format = barcode.getBarcodeFormat().toString();
        Bundle barcodeinf = new Bundle();
        if (processable) {
            barcodeinf.putString("barcode_inf_format_processable", format);
        } else {
            barcodeinf.putString("barcode_inf_format_not_processable", format);
        }
        FirebaseAnalytics.getInstance(context).logEvent("barcode_informations", barcodeinf);
    }

    public static void logBillingError(Context context, MyBillingProcessor.BillingError errorIn) {
        Bundle eventAlerts = new Bundle();
        eventAlerts.putString("problemDuringPurchase", errorIn.name());
        FirebaseAnalytics.getInstance(context).logEvent("billing_client", eventAlerts);
    }

    public static void logBillingClient(Context context, String key, com.android.billingclient.api.BillingResult billingResultIn) {
        Bundle bundle = new Bundle();
        bundle.putString(key, billingResultIn.toString());
        FirebaseAnalytics.getInstance(context).logEvent("billing_client", bundle);
    }

    public static void logLocalPickupPromoChoice(Context context, String choice) {
        Bundle b = new Bundle();
        b.putString("local_pickup_promo_dialog_choice", choice);
        FirebaseAnalytics.getInstance(context).logEvent("local_pickup_promo_dialog", b);
    }

    /**
     * Gives the error body parsed as ApiResponse, or null when there is none; a parse failure is
     * caught as a RuntimeException, so an unreadable body becomes null instead of failing the
     * logging call.
     */
    private static ApiResponse readErrorBody(Response<ApiResponse> response) {
        try {
            return response.errorBody() == null ? null : new Gson().fromJson(response.errorBody().charStream(), ApiResponse.class);
        } catch (RuntimeException e) {
            // Not the API's JSON (e.g. a proxy's HTML page): logged as having no body.
            return null;
        }
    }

    /**
     * Maps the HTTP code to a label. A 400 becomes INVALID_UPC or otherwise INVALID_QUERY, a 429
     * becomes EXCEED_LIMIT, TOO_FAST or the generic HTTP_TOO_MANY_REQUESTS, and 401, 404 and 500
     * ignore the body. Any unlisted code falls to default; for example, 503 gives "503
     * UNKNOWN_CODE".
     */
    private static String describeResponseCode(@NonNull Response<ApiResponse> response, @NonNull ApiResponse responseBody) {
        String returnCode;

        switch (response.code()) {
            case 400:

                String bodyCode = responseBody.getCode();
                if (bodyCode.equals("INVALID_UPC")) {
                    returnCode = "400 INVALID_UPC";
                } else {
                    returnCode = "400 INVALID_QUERY";
                }

                break;
            case 401:

                returnCode = "401 AUTH_ERR";

                break;
            case 404:

                returnCode = "404 NOT_FOUND";

                break;
            case 429:

                if (responseBody.getCode().equals("EXCEED_LIMIT")) {
                    returnCode = "429 EXCEED_LIMIT";
                } else if (responseBody.getCode().equals("TOO_FAST")) {
                    returnCode = "429 TOO_FAST";
                } else {
                    returnCode = "429 HTTP_TOO_MANY_REQUESTS";
                }

                break;
            case 500:

                // server error
                returnCode = "500 SERVER_ERR";

                break;
            default:

                returnCode = response.code() + " UNKNOWN_CODE";
                break;
        }

        return returnCode;
    }
}
