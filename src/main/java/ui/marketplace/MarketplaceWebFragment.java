/*
 * Shows one marketplace's search page in a WebView and hands links the user follows over to an
 * external app. newInstance stores the marketplace in the arguments, and onCreateView reads it
 * back there. onCreateView then binds the shared ItemViewModel and a browser listener, starts
 * observing URL events and loads the entry URL. MarketplaceWebViewClient turns navigation after
 * the first page load into URL events, and the observer opens each one with an ACTION_VIEW intent.
 */
package ui.marketplace;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import databinding.ViewPagerItemBinding;

import com.gallemex.barcodescannerforebay.MainApplication;
import com.gallemex.barcodescannerforebay.R;
import com.gallemex.barcodescannerforebay.data.Marketplace;

import navigation.Navigator;
import viewmodel.Event;
import viewmodel.ViewModelFactory;

public class MarketplaceWebFragment extends Fragment implements Navigator {

    private ViewPagerItemBinding binding;
    private ItemViewModel viewModel;

    private Marketplace marketplace;
    private MarketplaceWebViewClient webViewClient;

    /**
     * The marketplace is passed as a Parcelable argument, so a recreated fragment gets it back
     * from its arguments.
     */
    public static MarketplaceWebFragment newInstance(Marketplace marketplace) {
        MarketplaceWebFragment fragment = new MarketplaceWebFragment();
        Bundle argument = new Bundle();
        argument.putParcelable("EXTRA_MARKETPLACE", marketplace);
        fragment.setArguments(argument);
        return fragment;
    }

    /**
     * Uses the same activity-scoped lookup as MarketplaceTabsFragment, so both fragments share one
     * ItemViewModel.
     */
    public static ItemViewModel obtainViewModel(FragmentActivity activity) {
        // Use a Factory to inject dependencies into the ViewModel
        ViewModelFactory factory = ViewModelFactory.getInstance(activity.getApplication());

        return new ViewModelProvider(activity, factory).get(ItemViewModel.class);
    }

    /**
     * Opens the marketplace's entry URL, not the page currently shown in the WebView. If no app
     * can handle it, a message is shown through the view model instead.
     */
    private final BrowserListener browserListener = new BrowserListener() {
        @Override
        public void onOpenInBrowser() {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketplace.getEntryUrl()));
            if (intent.resolveActivity(requireActivity().getPackageManager()) != null) {
                startActivity(intent);
            } else {
                viewModel.showMessage("No application available to handle action");
            }
        }
    };

    /**
     * Must run after marketplace and viewModel are set, because the client keeps both and loadUrl
     * reads the entry URL.
     */
    private void setupWebView() {
        webViewClient = new MarketplaceWebViewClient(viewModel, marketplace, viewModel.getCountrycode());
        binding.webView.setWebViewClient(webViewClient);

        binding.webView.setWebChromeClient(new WebChromeClient());

        binding.webView.getSettings().setDomStorageEnabled(true);  // enabled the use of a DOM storage
        binding.webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 7.0; SM-G930V Build/NRD90M) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/59.0.3071.125 Mobile Safari/537.36");
        binding.webView.loadUrl(marketplace.getEntryUrl());
    }

    private void observeUrl() {
        // Every page fragment observes this one shared LiveData, so a URL posted by any page's
        // client reaches each observer. A null from getContentIfNotHandled opens nothing.
        viewModel.getUrlLiveData().observe(getViewLifecycleOwner(), new Observer<Event<String>>() {
            @Override
            public void onChanged(@NonNull Event<String> stringEvent) {
                String url = stringEvent.getContentIfNotHandled();
                if (url != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if (intent.resolveActivity(requireActivity().getPackageManager()) != null) {
                        startActivity(intent);
                    } else {
                        Log.d(MainApplication.logTagFor(getClass()), "No Intent available to handle action");
                        viewModel.showMessage("No Intent available to handle action");
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.viewpager_item, container, false);

        // As in the tabs fragment, a second onCreateView call keeps the first binding and does not
        // use the new view.
        if (binding == null) {
            binding = ViewPagerItemBinding.bind(view);
        }

        viewModel = obtainViewModel(requireActivity());
        binding.setLifecycleOwner(requireActivity());
        binding.setViewModel(viewModel);
        binding.setBrowserListener(browserListener);

        // Must be read before setupWebView, which needs the marketplace. The browser listener also
        // reads this field when it is clicked.
        marketplace = requireArguments().getParcelable("EXTRA_MARKETPLACE");
        setHasOptionsMenu(false);
        // Observing with the view lifecycle owner stops delivery once this page's view is
        // destroyed.
        observeUrl();
        setupWebView();

        return binding.getRoot();
    }

}
