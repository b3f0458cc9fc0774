package url;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import app.support.RemoteConfigHelper;

/**
 * The link of a shop offer, passed through the merchant's URL from Remote Config. Without such a
 * URL RemoteConfigHelper throws NullPointerException, and callers fall back to the plain link.
 */
public class OfferUriBuilder {

    private OfferUriBuilder() {
    }

    public static Uri build(String merchant, String link) throws UnsupportedEncodingException {
        return Uri.parse(RemoteConfigHelper.getAdditionalMarketplaceUrl(merchant) + URLEncoder.encode(link, "UTF-8"));
    }
}
