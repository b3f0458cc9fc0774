package com.gallemex.barcodescannerforebay;

import com.google.zxing.BarcodeFormat;

import java.util.Arrays;
import java.util.Collection;

final public class Constants {

    /**
     * Schema version of the app's database.
     */
    public final static int DATABASE_VERSION = 2;

    /**
     * Ads show once the start counter is greater than this, i.e. from 12.
     */
    public final static int APPSTARTSTOADVERTISMENT = 11;

    /**
     * The feedback dialog is offered once appStartfeedbackCounter reaches at least this value.
     */
    public final static int START_COUNTER = 7;

    /**
     * The barcode formats the scan screen looks up: the numeric product codes.
     */
    public final static Collection<BarcodeFormat> SUPPORTED_FORMATS = Arrays.asList(
            BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_8, BarcodeFormat.EAN_13, BarcodeFormat.RSS_14);

}
