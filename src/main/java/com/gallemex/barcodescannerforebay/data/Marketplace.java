/*
 * Parcelable value holding a marketplace name and an optional entry URL, together with the enum of
 * known marketplace names and their display spellings. The name is set once at construction, while
 * the URL can be set later.
 */
package com.gallemex.barcodescannerforebay.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Marketplace implements Parcelable {

    private String name;

    private String entryUrl;

    public Marketplace(String name) {
        // SupportedMarketplaces passes the enum constant name, such as "EBAY", not its display
        // spelling.
        this.name = name;
    }

    public String getEntryUrl() {
        return entryUrl;
    }

    public String getName() { return name; }

    public void setEntryUrl(String entryUrl) {
        this.entryUrl = entryUrl;
    }

    public enum MarketplaceName {
        AMAZON("Amazon"),
        EBAY("eBay"),
        WALMART("Walmart");

        /**
         * The display spelling, for example "eBay".
         */
        private final String displayName;

        MarketplaceName(String displayName) {
            this.displayName = displayName;
        }

        public String displayName() {
            return displayName;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read the fields in this same order, name then URL.
        dest.writeString(this.name);
        dest.writeString(this.entryUrl);
    }

    protected Marketplace(Parcel in) {
        this.name = in.readString();
        // Mirrors writeToParcel; a URL that was never set comes back null.
        this.entryUrl = in.readString();
    }

    public static final Parcelable.Creator<Marketplace> CREATOR = new Parcelable.Creator<Marketplace>() {
        @Override
        public Marketplace createFromParcel(Parcel source) {
            return new Marketplace(source);
        }

        @Override
        public Marketplace[] newArray(int size) {
            return new Marketplace[size];
        }
    };
}
