/*
 * Checks that owning the "adfree_001" product removes the ads. Owned products are set through a
 * static field of BillingClient. ItemsActivity must drop its ad banner fragment and its ad list
 * row, and hide the drawer's purchase entry. StatisticsActivity must hide its own purchase entry.
 * ItemsActivityTest's helpers save items, pump the main looper and read the rows.
 */
package com.gallemex.barcodescannerforebay.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.gallemex.barcodescannerforebay.R;
import com.gallemex.barcodescannerforebay.ads.AdBannerFragment;
import com.gallemex.barcodescannerforebay.data.Archived;
import com.gallemex.barcodescannerforebay.items.ItemsActivity;
import com.gallemex.barcodescannerforebay.items.ItemsActivityTest;
import com.gallemex.barcodescannerforebay.statistics.StatisticsActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class BaseActivityTest {

    /**
     * Runs both before and after each test, so no test inherits singletons, stored items or owned
     * products from another.
     */
    @Before
    @After
    public void ownNothing() throws Exception {
        ItemsActivityTest.reset();
        setOwnedProducts();
    }

    @Test
    public void anOwnedAdFreePurchaseRemovesTheBannerAndTheAdRowAndHidesThePurchaseItem() {
        ItemsActivityTest.save("oldest", "01", false, Archived.ACTIVE);
        ItemsActivityTest.save("middle", "02", false, Archived.ACTIVE);
        ItemsActivityTest.save("newest", "03", false, Archived.ACTIVE);
        ActivityController<ItemsActivity> controller = Robolectric.buildActivity(ItemsActivity.class).setup();
        ItemsActivityTest.settle();
        ItemsActivity activity = controller.get();
        NavigationView drawer = activity.findViewById(R.id.navigation_view);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.adFragment) instanceof AdBannerFragment);
        assertTrue(drawer.getMenu().findItem(R.id.item_adfree).isVisible());

        // The owned list changes while the activity is running. The pause and resume that follow
        // make it query ownership again.
        setOwnedProducts("adfree_001");
        // Owned purchases are queried again on resume.
        controller.pause().resume();
        ItemsActivityTest.settle();

        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.adFragment));
        assertFalse(drawer.getMenu().findItem(R.id.item_adfree).isVisible());
        // With the product owned, the ad row at position 2 disappears and only the three items
        // remain, newest first.
        assertEquals(List.of("newest", "middle", "oldest"), ItemsActivityTest.rows(activity));

        // Clearing ownership again brings back the ad row between the second and third items.
        setOwnedProducts();
        controller.pause().resume();
        ItemsActivityTest.settle();
        assertEquals(List.of("newest", "middle", "Ad", "oldest"), ItemsActivityTest.rows(activity));
    }

    @Test
    public void anOwnedAdFreePurchaseHidesTheStatisticsDrawersPurchaseItem() {
        setOwnedProducts("adfree_001");
        StatisticsActivity activity = Robolectric.buildActivity(StatisticsActivity.class).setup().get();
        ItemsActivityTest.settle();

        NavigationView drawer = activity.findViewById(R.id.nav_view);
        assertFalse(drawer.getMenu().findItem(R.id.nav_ads).isVisible());
    }

    /** Sets the billing stand-in's owned products (test code alone may make it paid). */
    public static void setOwnedProducts(String... productIds) {
        try {
            java.lang.reflect.Field owned = BillingClient.class.getDeclaredField("ownedProducts");
            owned.setAccessible(true);
            owned.set(null, java.util.Arrays.asList(productIds));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
