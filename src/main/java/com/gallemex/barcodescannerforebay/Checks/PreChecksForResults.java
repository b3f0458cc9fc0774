package com.gallemex.barcodescannerforebay.Checks;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.gallemex.barcodescannerforebay.Activities.BarcodeScannerActivity;
import com.gallemex.barcodescannerforebay.R;

/**
 * Checks before a search whether it can go ahead: the link must be a web link of a supported
 * country (LinkBuilder's fallback for other countries is not) and the device must be online. Then
 * hides the activity's loading view and reports SEARCH (1), opening the link for the user and
 * offering the feedback dialog when it is due; otherwise it reports the failed check with a
 * message.
 */
public class PreChecksForResults extends AsyncTask<String, Void, Integer> {

    public static final int SEARCH = 1;
    public static final int UNSUPPORTED_COUNTRY = 2;
    public static final int NO_CONNECTION = 3;

    public interface OnResponseListener {
        void onResponse(int response);
    }

    private final BarcodeScannerActivity activity;
    private OnResponseListener onResponseListener;
    private String link;

    public PreChecksForResults(BarcodeScannerActivity activity) {
        this.activity = activity;
    }

    public void setOnResponseListener(OnResponseListener onResponseListener) {
        this.onResponseListener = onResponseListener;
    }

    @Override
    protected Integer doInBackground(String... links) {
        link = links[0];
        String scheme = Uri.parse(link).getScheme();
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            return UNSUPPORTED_COUNTRY;
        }
        ConnectivityManager connectivity =
                (ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        return network != null && network.isConnected() ? SEARCH : NO_CONNECTION;
    }

    @Override
    protected void onPostExecute(Integer response) {
        activity.loading.setVisibility(View.GONE);
        if (response != SEARCH) {
            Toast.makeText(activity, response == NO_CONNECTION ? R.string.precheck_no_connection
                    : R.string.precheck_unsupported_country, Toast.LENGTH_LONG).show();
        }
        if (onResponseListener != null) {
            onResponseListener.onResponse(response);
        }
        if (response == SEARCH) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            activity.getFeedback().checkFeedbackAvailability();
        }
    }
}
