/*
 * Starts the license screen under Robolectric and checks its list. The recycler view found by id
 * must be the activity's mRecyclerView field, and the adapter must hold 12 rows. In each row the
 * first TextView holds the library name and the second holds its author and license, joined by a
 * middle dot.
 */
package com.gallemex.barcodescannerforebay.Activities;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallemex.barcodescannerforebay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LicenseActivityTest {

    /**
     * Returns the text of the line-th child of the row bound at position. The row must already be
     * laid out: if it is not, findViewHolderForAdapterPosition returns null and this throws a
     * NullPointerException.
     */
    private static String text(RecyclerView list, int position, int line) {
        ViewGroup row = (ViewGroup) list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.getChildAt(line)).getText().toString();
    }

    @Test
    public void theLicenceScreenListsTheLibraries() {
        // The controller is closed by try-with-resources, so the activity is torn down even when
        // an assertion fails.
        try (ActivityController<LicenseActivity> controller = Robolectric.buildActivity(LicenseActivity.class).setup()) {
            RecyclerView list = controller.get().findViewById(R.id.license_recycler_view);
            assertEquals(list, controller.get().mRecyclerView);
            assertEquals(12, list.getAdapter().getItemCount());
            assertEquals("Android SDK", text(list, 0, 0));
            assertEquals("zxing-android-embedded", text(list, 1, 0));
            assertEquals("journeyapps · Apache License 2.0", text(list, 1, 1));
        }
    }
}
