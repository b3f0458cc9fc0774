/*
 * Search text paired with the barcode format it was scanned from, if any. Construction normalizes
 * EAN-8 and UPC-E codes through BarcodeUtils. toString yields the whitespace-collapsed text used
 * for storage, and the Parcelable methods carry both fields between components.
 */
package com.gallemex.barcodescannerforebay.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.zxing.BarcodeFormat;

import barcode.BarcodeUtils;

public class Searchterm implements Parcelable {

    String mSearchterm;
    BarcodeFormat mBarcodeFormat;

    public Searchterm(String searchterm, BarcodeFormat barcodeFormat) {
        mSearchterm = searchterm;
        mBarcodeFormat = barcodeFormat;

        // A null format, as with terms loaded by Converters, leaves the text unchanged.
        if (mBarcodeFormat != null) {
            if (mBarcodeFormat.equals(BarcodeFormat.EAN_8)) {
                mSearchterm = BarcodeUtils.padEan8(mSearchterm);
            } else if (mBarcodeFormat.equals(BarcodeFormat.UPC_E)) {
                mSearchterm = BarcodeUtils.expandUpcE(mSearchterm);
            }
        }
    }

    private String removeWhitespacesAndTrimSearchterm(String searchterm) {
        // Every run of whitespace becomes one space before trimming, so "  red   shoe " gives "red
        // shoe".
        return searchterm.replaceAll("\\s+", " ").trim();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @NonNull
    @Override
    public String toString() {
        return removeWhitespacesAndTrimSearchterm(mSearchterm);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mSearchterm);
        // The format is written as its enum ordinal, with -1 meaning no format.
        dest.writeInt(this.mBarcodeFormat == null ? -1 : this.mBarcodeFormat.ordinal());
    }

    protected Searchterm(Parcel in) {
        // Fields are read in the order they were written; the text is restored as stored, without
        // repeating the padding or expansion.
        this.mSearchterm = in.readString();
        int tmpMBarcodeFormat = in.readInt();
        // Depends on both sides of the parcel sharing the same BarcodeFormat constant order.
        this.mBarcodeFormat = tmpMBarcodeFormat == -1 ? null : BarcodeFormat.values()[tmpMBarcodeFormat];
    }

    public static final Parcelable.Creator<Searchterm> CREATOR = new Parcelable.Creator<Searchterm>() {
        @Override
        public Searchterm createFromParcel(Parcel source) {
            return new Searchterm(source);
        }

        @Override
        public Searchterm[] newArray(int size) {
            return new Searchterm[size];
        }
    };
}
