/*
 * Turns a search keyword into a full search URL. The keyword is trimmed, its inner whitespace runs
 * are collapsed, and it is URL-encoded. The result is appended to a fixed URL prefix picked by the
 * country code stored under "pref_countryList". The preference is read on every getLink call
 * rather than once in the constructor, so changing it affects the next link from an existing
 * instance. setKeyword and setLinkBuilder let one instance be reused, and justTrimForTextView
 * gives the same whitespace clean-up without encoding, for display.
 */
package com.gallemex.barcodescannerforebay.Abilities;

import android.content.SharedPreferences;
import android.util.Log;

import url.MarketplaceUrlBuilder;

/**
 * Builds a search link for the keyword from the country code stored under "pref_countryList"
 * (compared lower-case), falling back to "us" when none is stored.
 */
public class LinkBuilder {
    private static final String TAG = "LinkBuilder";
    private String keyword;
    private SharedPreferences SP;
    private static String uri;
    /**
     * Lists exactly the thirteen codes that buildLink has a case for; any other stored code falls
     * to its default branch.
     */
    public static final String[] nativelySupportedCountries = new String[]{"at", "au", "be", "ca", "fr", "de", "ie", "it", "nl", "es", "ch", "gb", "us"};


    /**
     * Only stores the references; nothing is read or checked until getLink.
     */
    public LinkBuilder(String keyword, SharedPreferences sp) {
        this.keyword = keyword;
        SP = sp;
    }

    public String getLink(){
        // Cleans and encodes the keyword first, so buildLink only ever appends an already encoded
        // string.
        return buildLink(removeWhitespaceAndTrimForURL(keyword));
    }

    /**
     * The keyword must not be null. Trimming comes first so that edge whitespace is never turned
     * into "+". Example: "  lg   tv " becomes "lg+tv". The rest is URL-encoded, so "salt & pepper"
     * becomes "salt+%26+pepper".
     */
    public String removeWhitespaceAndTrimForURL(String temp){
        temp = temp.trim().replaceAll("\\s+", " ");
        // Encoding turns each space into "+".
        return MarketplaceUrlBuilder.encode(temp);
    }

    /**
     * Collapses each run of whitespace, including tabs and newlines, to one space and then trims,
     * without encoding; "  lg   tv " becomes "lg tv", while the URL form would be "lg+tv".
     */
    public String justTrimForTextView(String temp){
        return temp.replaceAll("\\s+", " ").trim();
    }

    private String buildLink(String encodedKeyword) {
        String temp = "";
        // Reads the preference separately from the switch below, and both fall back to the same
        // default "us" when the key is absent.
        Log.d(TAG, "\t\t\t*****Building link with countrycode: " + SP.getString("pref_countryList", "us").toLowerCase());
        // Lower-casing lets a stored "DE" or "De" select the "de" case. Every case prefix ends
        // with "icep_uq=", so the encoded keyword appended below becomes that parameter's value.
        switch (SP.getString("pref_countryList", "us").toLowerCase()) {
            case "de":
                temp = "http://rover.ebay.com/rover/1/707-53477-19255-0/1?icep_ff3=10&pub=YOUR_PUBLISHER_ID&toolid=10001&campid=YOUR_CAMPAIGN_ID&customid=&icep_sellerId=&icep_ex_kw=&icep_sortBy=12&icep_catId=&icep_minPrice=&icep_maxPrice=&ipn=psmain&icep_vectorid=229487&kwid=902099&mtid=824&kw=lg&icep_uq=";
                break;
            case "us":
                temp = "http://rover.ebay.com/rover/1/711-53200-19255-0/1?icep_ff3=10&pub=YOUR_PUBLISHER_ID&toolid=10001&campid=YOUR_CAMPAIGN_ID&customid=&icep_sellerId=&icep_ex_kw=&icep_sortBy=12&icep_catId=&icep_minPrice=&icep_maxPrice=&ipn=psmain&icep_vectorid=229466&kwid=902099&mtid=824&kw=lg&icep_uq=";
                break;
            case "ca":
                temp = "http://rover.ebay.com/rover/1/706-53473-19255-0/1?icep_ff3=10&pub=YOUR_PUBLISHER_ID&toolid=10001&campid=YOUR_CAMPAIGN_ID&customid=&icep_sellerId=&icep_ex_kw=&icep_sortBy=12&icep_catId=&icep_minPrice=&icep_maxPrice=&ipn=psmain&icep_vectorid=229529&kwid=902099&mtid=824&kw=lg&icep_uq=";
                break;
            case "it":
                temp = "http://rover.ebay.com/rover/1/724-53478-19255-0/1?icep_ff3=10&pub=YOUR_PUBLISHER_ID&toolid=10001&campid=YOUR_CAMPAIGN_ID&customid=&icep_sellerId=&icep_ex_kw=&icep_sortBy=12&icep_catId=&icep_minPrice=&icep_maxPrice=&ipn=psmain&icep_vectorid=229494&kwid=902099&mtid=824&kw=lg&icep_uq=";
                break;
            case "gb":
                temp = "http://rover.ebay.com/rover/1/710-53481-19255-0/1?icep_ff3=10&pub=YOUR_PUBLISHER_ID&toolid=10001&campid=YOUR_CAMPAIGN_ID&customid=&icep_sellerId=&icep_ex_kw=&icep_sortBy=12&icep_catId=&icep_minPrice=&icep_maxPrice=&ipn=psmain&icep_vectorid=229508&kwid=902099&mtid=824&kw=lg&icep_uq=";
                break;
            case "es":
                temp = "http://rover.ebay.com/rover/1/1185-53479-19255-0/1?icep_ff3=10&pub=YOUR_PUBLISHER_ID&toolid=10001&campid=YOUR_CAMPAIGN_ID&customid=&icep_sellerId=&icep_ex_kw=&icep_sortBy=12&icep_catId=&icep_minPrice=&icep_maxPrice=&ipn=psmain&icep_vectorid=229501&kwid=902099&mtid=824&kw=lg&icep_uq=";
                break;
            case "fr":
                temp = "http://rover.ebay.com/rover/1/709-53476-19255-0/1?icep_ff3=10&pub=YOUR_PUBLISHER_ID&toolid=10001&campid=YOUR_CAMPAIGN_ID&customid=&icep_sellerId=&icep_ex_kw=&icep_sortBy=12&icep_catId=&icep_minPrice=&icep_maxPrice=&ipn=psmain&icep_vectorid=229480&kwid=902099&mtid=824&kw=lg&icep_uq=";
                break;
            case "ch":
                temp = "http://rover.ebay.com/rover/1/5222-53480-19255-0/1?icep_ff3=10&pub=YOUR_PUBLISHER_ID&toolid=10001&campid=YOUR_CAMPAIGN_ID&customid=&icep_sellerId=&icep_ex_kw=&icep_sortBy=12&icep_catId=&icep_minPrice=&icep_maxPrice=&ipn=psmain&icep_vectorid=229536&kwid=902099&mtid=824&kw=lg&icep_uq=";
                break;
            case "nl":
                temp = "http://rover.ebay.com/rover/1/1346-53482-19255-0/1?icep_ff3=10&pub=YOUR_PUBLISHER_ID&toolid=10001&campid=YOUR_CAMPAIGN_ID&customid=&icep_sellerId=&icep_ex_kw=&icep_sortBy=12&icep_catId=&icep_minPrice=&icep_maxPrice=&ipn=psmain&icep_vectorid=229557&kwid=902099&mtid=824&kw=lg&icep_uq=";
                break;
            case "be":
                temp = "http://rover.ebay.com/rover/1/1553-53471-19255-0/1?icep_ff3=10&pub=YOUR_PUBLISHER_ID&toolid=10001&campid=YOUR_CAMPAIGN_ID&customid=&icep_sellerId=&icep_ex_kw=&icep_sortBy=12&icep_catId=&icep_minPrice=&icep_maxPrice=&ipn=psmain&icep_vectorid=229522&kwid=902099&mtid=824&kw=lg&icep_uq=";
                break;
            case "au":
                temp = "http://rover.ebay.com/rover/1/705-53470-19255-0/1?icep_ff3=10&pub=YOUR_PUBLISHER_ID&toolid=10001&campid=YOUR_CAMPAIGN_ID&customid=&icep_sellerId=&icep_ex_kw=&icep_sortBy=12&icep_catId=&icep_minPrice=&icep_maxPrice=&ipn=psmain&icep_vectorid=229515&kwid=902099&mtid=824&kw=lg&icep_uq=";
                break;
            case "at":
                temp = "http://rover.ebay.com/rover/1/5221-53469-19255-0/1?icep_ff3=10&pub=YOUR_PUBLISHER_ID&toolid=10001&campid=YOUR_CAMPAIGN_ID&customid=&icep_sellerId=&icep_ex_kw=&icep_sortBy=12&icep_catId=&icep_minPrice=&icep_maxPrice=&ipn=psmain&icep_vectorid=229473&kwid=902099&mtid=824&kw=lg&icep_uq=";
                break;
            case "ie":
                temp = "http://rover.ebay.com/rover/1/5282-53468-19255-0/1?icep_ff3=10&pub=YOUR_PUBLISHER_ID&toolid=10001&campid=YOUR_CAMPAIGN_ID&customid=&icep_sellerId=&icep_ex_kw=&icep_sortBy=12&icep_catId=&icep_minPrice=&icep_maxPrice=&ipn=psmain&icep_vectorid=229543&kwid=902099&mtid=824&kw=lg&icep_uq=";
                break;
            default:
                // A code without a case produces no URL: "jp" gives ".jp@string/unsupported", and
                // the keyword is still appended to it, so callers receive that string plus the
                // encoded keyword.
                temp = "." + SP.getString("pref_countryList", "us").toLowerCase() + "@string/unsupported";
        }
        Log.d(TAG, "\t\t\t*****Komplette URL wie im Browser: " + temp.concat(encodedKeyword));
        // Example: preference "us" and keyword "lg tv" return the us prefix followed by "lg+tv".
        return temp.concat(encodedKeyword);
    }


    //region Getter und Setter
    public void setKeyword(String keyword) {
        // Only the keyword changes; the preference source given at construction stays in use.
        this.keyword = keyword;
    }

    /**
     * Replaces both keyword and preferences at once, so a single instance can build links for a
     * new keyword and country source without being recreated.
     */
    public void setLinkBuilder(String keyword, SharedPreferences sp) {
        this.keyword = keyword;
        this.SP = sp;
    }
    //endregion

}
