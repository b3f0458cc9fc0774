package com.gallemex.barcodescannerforebay.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.android.billingclient.api.BillingClient;
import com.gallemex.barcodescannerforebay.R;
import com.gallemex.barcodescannerforebay.ads.AdBannerFragment;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import databinding.SettingsActBinding;
import livedata.ValueObserver;
import viewmodel.BaseViewModel;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /** A plain screen on BaseActivity, wired as ItemsActivity wires its drawer and billing state. */
    public static class TestActivity extends BaseActivity<SettingsActBinding, TestViewModel> {
        NavigationView navigationView;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            bindLayout(R.layout.settings_act);
            viewModel = new ViewModelProvider(this).get(TestViewModel.class);
            viewModel.attach(this);

            FrameLayout root = (FrameLayout) binding.getRoot();
            FrameLayout adContainer = new FrameLayout(this);
            adContainer.setId(R.id.adFragment);
            root.addView(adContainer);
            navigationView = new NavigationView(this);
            navigationView.getMenu().add(0, R.id.item_adfree, 0, "Ad-free");
            root.addView(navigationView);

            viewModel.getBillingProcessor().getAdFreeState().observe(this, new ValueObserver<Boolean>() {
                @Override
                public void onChanged(@NonNull Boolean isAdFreePurchased) {
                    updateAdFreeMenu(isAdFreePurchased, navigationView);
                }
            });
        }
    }

    public static class TestViewModel extends BaseViewModel<TestActivity> {
        public TestViewModel(@NonNull Application application) {
            super(application);
        }
    }

    @Test
    public void bindLayoutSetsTheMappersBindingAsContent() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();

        assertTrue(activity.binding instanceof SettingsActBinding);
        assertSame(activity.binding, DataBindingUtil.getBinding(activity.binding.getRoot()));
        assertTrue(activity.viewModel.isViewAttached());
    }

    @After
    public void ownNothing() {
        setOwnedProducts();
    }

    @Test
    public void unpaidShowsTheBannerAndThePurchaseItemAndAPurchaseFlowEndsWithoutPurchase() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Boolean.FALSE, activity.viewModel.getBillingProcessor().getAdFreeState().getValue());
        assertTrue(activity.navigationView.getMenu().findItem(R.id.item_adfree).isVisible());
        AdBannerFragment banner = (AdBannerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.adFragment);
        ViewGroup adView = (ViewGroup) ((ViewGroup) banner.requireView()).getChildAt(0);
        assertEquals(View.VISIBLE, adView.getVisibility());
        assertEquals("Ad", ((TextView) adView.getChildAt(0)).getText().toString());

        activity.launchPurchaseFlow("adfree_001");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Boolean.FALSE, activity.viewModel.getBillingProcessor().getAdFreeState().getValue());
        assertTrue(activity.navigationView.getMenu().findItem(R.id.item_adfree).isVisible());
    }

    @Test
    public void anOwnedAdFreePurchaseRemovesTheBannerAndHidesThePurchaseItem() {
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        TestActivity activity = controller.get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.adFragment) instanceof AdBannerFragment);

        setOwnedProducts("adfree_001");
        // Owned purchases are queried again on resume.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Boolean.TRUE, activity.viewModel.getBillingProcessor().getAdFreeState().getValue());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.adFragment));
        assertFalse(activity.navigationView.getMenu().findItem(R.id.item_adfree).isVisible());
    }

    /** Sets the billing stand-in's owned products (test code alone may make it paid). */
    static void setOwnedProducts(String... productIds) {
        try {
            java.lang.reflect.Field owned = BillingClient.class.getDeclaredField("ownedProducts");
            owned.setAccessible(true);
            owned.set(null, java.util.Arrays.asList(productIds));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
