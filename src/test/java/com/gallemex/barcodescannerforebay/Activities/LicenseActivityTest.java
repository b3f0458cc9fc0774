package com.gallemex.barcodescannerforebay.Activities;

import static org.junit.Assert.assertEquals;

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

    @Test
    public void theLicenceScreenListsTheLibraries() {
        try (ActivityController<LicenseActivity> controller =
                     Robolectric.buildActivity(LicenseActivity.class).setup()) {
            LicenseActivity activity = controller.get();
            RecyclerView list = activity.findViewById(R.id.license_recycler_view);
            assertEquals(list, activity.mRecyclerView);
            assertEquals(12, list.getAdapter().getItemCount());
            RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
            assertEquals("Android SDK", ((TextView) ((android.view.ViewGroup) first.itemView).getChildAt(0)).getText().toString());
            RecyclerView.ViewHolder zxing = list.findViewHolderForAdapterPosition(1);
            assertEquals("journeyapps · Apache License 2.0",
                    ((TextView) ((android.view.ViewGroup) zxing.itemView).getChildAt(1)).getText().toString());
        }
    }
}
