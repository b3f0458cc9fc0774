/*
 * Checks that AppTheme's colorPrimary attribute resolves to the app's own colorPrimary colour
 * resource.
 */
package com.gallemex.barcodescannerforebay;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.ContextThemeWrapper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void theAppThemeLinksToTheAppsColours() {
        Context context = RuntimeEnvironment.getApplication();
        TypedArray colors = new ContextThemeWrapper(context, R.style.AppTheme)
                .obtainStyledAttributes(new int[] {androidx.appcompat.R.attr.colorPrimary});
        assertEquals(context.getColor(R.color.colorPrimary), colors.getColor(0, 0));
        // TypedArray is a pooled object and must be recycled once it has been read.
        colors.recycle();
    }
}
