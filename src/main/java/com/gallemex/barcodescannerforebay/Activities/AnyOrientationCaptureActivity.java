/*
 * Inherits all scanning behaviour from CaptureActivity unchanged, adding no members.
 */
package com.gallemex.barcodescannerforebay.Activities;

import com.journeyapps.barcodescanner.CaptureActivity;

public class AnyOrientationCaptureActivity extends CaptureActivity {

}
