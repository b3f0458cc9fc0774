package com.gallemex.barcodescannerforebay.base;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.gallemex.barcodescannerforebay.R;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
