package com.gallemex.barcodescannerforebay.viewedititem;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.gallemex.barcodescannerforebay.R;
import com.gallemex.barcodescannerforebay.data.Item;
import com.gallemex.barcodescannerforebay.data.SearchType;
import com.gallemex.barcodescannerforebay.data.Searchterm;
import com.gallemex.barcodescannerforebay.data.api.ApiResponse;
import com.gallemex.barcodescannerforebay.data.source.ItemsRepository;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;

import app.support.PreferencesManager;
import viewmodel.ViewModelFactory;

@RunWith(RobolectricTestRunner.class)
public class AddEditItemActivityTest {

    private static final String API_TITLE = "{\"code\":\"OK\",\"items\":[{\"title\":\"Blue Kettle 1.7 l\","
            + "\"offers\":[{\"merchant\":\"Kitchen Shop\",\"link\":\"https://shop.example/kettle\"}]}]}";

    private final Application app = RuntimeEnvironment.getApplication();
    private final PreferencesManager prefs = PreferencesManager.getInstance(app);

    @Before
    @After
    public void forgetInstances() throws Exception {
        ItemsRepository.destroyInstance();
        // The factory keeps the repository it was made with.
        Field factory = ViewModelFactory.class.getDeclaredField("instance");
        factory.setAccessible(true);
        factory.set(null, null);
    }

    @Before
    public void settings() {
        prefs.putString("pref_countryList", "DE");
        prefs.putBoolean("pref_checkbox_compare_marketplaces", true);
        prefs.putStringSet("pref_multiselect_compare_marketplaces", new HashSet<>(Arrays.asList("EBAY", "AMAZON")));
        prefs.putLong("interstitial_last_time_shown_in_millis", System.currentTimeMillis());
    }

    private Item save(String term, String apiResponse) {
        Item item = new Item(new Searchterm(term, null), SearchType.TEXT);
        item.setApiResponse(apiResponse == null ? null : new Gson().fromJson(apiResponse, ApiResponse.class));
        ItemsRepository.getInstance(app).saveItem(item);
        return item;
    }

    private static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private ActivityController<AddEditItemActivity> open(Item item) {
        Intent intent = new Intent(app, AddEditItemActivity.class).putExtra("EXTRA_EDIT_TASK_ID", item.getId());
        ActivityController<AddEditItemActivity> controller = Robolectric.buildActivity(AddEditItemActivity.class, intent).setup();
        settle();
        return controller;
    }

    /** The WebView of the tab at position, once the pager shows it. */
    private static WebView tab(AddEditItemActivity activity, int position) {
        Fragment detail = activity.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        Fragment tabs = detail.getChildFragmentManager().findFragmentById(R.id.marketplaceTabs);
        ViewPager2 pager = tabs.requireView().findViewById(R.id.viewPager);
        pager.setCurrentItem(position, false);
        settle();
        Fragment page = tabs.getChildFragmentManager().findFragmentByTag("f" + pager.getAdapter().getItemId(position));
        return page.requireView().findViewById(R.id.webView);
    }

    @Test
    public void showsTheTitleAndOneTabPerMarketplace() {
        AddEditItemActivity activity = open(save("4006381333931", API_TITLE)).get();

        CollapsingToolbarLayout toolbar = activity.findViewById(R.id.collapsingToolbar);
        assertEquals("Blue Kettle 1.7 l", toolbar.getTitle().toString());
        assertEquals("https://www.amazon.de/s?k=Blue+Kettle+1.7+l", shadowOf(tab(activity, 0)).getLastLoadedUrl());
        assertEquals("https://www.ebay.de/sch/i.html?_nkw=Blue+Kettle+1.7+l&mkcid=1&mkevt=1&toolid=10001&campid=0",
                shadowOf(tab(activity, 1)).getLastLoadedUrl());
    }
}
