package com.gallemex.barcodescannerforebay;

/**
 * Class for variables which are used in more than one class
 */
public class Variables {
    //Whether ads are shown
    public static boolean advertisment = false;
}
