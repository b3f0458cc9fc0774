/*
 * Exposes the app-scoped C2D_MESSAGE permission name as a string constant in a nested permission
 * class.
 */
package com.gallemex.barcodescannerforebay;

public final class Manifest {

    public static final class permission {

        public static final String C2D_MESSAGE = "com.gallemex.barcodescannerforebay.permission.C2D_MESSAGE";

    }

}
