/*
 * Watches the WebView of one marketplace page. The first load stays inside the WebView. Any
 * navigation after that load finishes is cancelled, its URL is converted for the marketplace, and
 * the result is posted to the shared ItemViewModel as an event. pageFinished is the only state,
 * and nothing here resets it, so it stays true for the rest of this client's life.
 */
package ui.marketplace;

import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gallemex.barcodescannerforebay.MainApplication;
import com.gallemex.barcodescannerforebay.data.Countrycode;
import com.gallemex.barcodescannerforebay.data.Marketplace;

import url.UrlBuilderFactory;
import viewmodel.Event;

public class MarketplaceWebViewClient extends WebViewClient {

    private final ItemViewModel viewModel;

    private final Marketplace marketplace;
    private final Countrycode countryCode;

    /**
     * Stays false until the first onPageFinished call, so navigation before that call loads inside
     * the WebView.
     */
    private boolean pageFinished = false;

    MarketplaceWebViewClient(ItemViewModel viewModel, Marketplace marketplace, Countrycode countryCode) {
        this.viewModel = viewModel;
        this.marketplace = marketplace;
        this.countryCode = countryCode;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        pageFinished = true;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);

        Log.e(MainApplication.logTagFor(getClass()),"CustomWebViewClient.onReceivedError. Description: " + error.getDescription().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (pageFinished) {
            // The requested URL is rewritten by the marketplace's URL builder for this country and
            // then posted as an event. Returning true keeps the WebView from loading the URL
            // itself.
            String newUrl = UrlBuilderFactory.getInstance(countryCode).forMarketplace(marketplace).convertUrl(request.getUrl().toString(), true);

            viewModel.getUrlLiveData().setValue(new Event<>(newUrl));

            return true;
        } else
            return false;
    }
}
