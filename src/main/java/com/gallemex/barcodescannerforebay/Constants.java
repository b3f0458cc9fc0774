package com.gallemex.barcodescannerforebay;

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

}
