package com.gallemex.barcodescannerforebay;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallemex.barcodescannerforebay.data.Item;
import com.gallemex.barcodescannerforebay.data.SearchType;
import com.gallemex.barcodescannerforebay.data.Searchterm;
import com.gallemex.barcodescannerforebay.data.source.ItemsRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import api.ApiClient;
import lookupserver.ProductLookupServer;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the app in its host, Robolectric. Creates the Application, opens the activity
 * named by -Dactivity (the launcher by default), lets the main looper run, prints the visible
 * texts of the screen and writes a PNG of it under target/start/. The product lookup stand-in
 * (stubs/lookupserver) runs meanwhile on a free loopback port, the app's API base URL pointing at
 * it, and the camera permission is granted, as by a user who allowed it. The search terms of
 * -Dsearches (comma-separated) are saved as items first, as by a user who searched for them
 * before. Run by the pom's start profile, outside the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Class<? extends Activity> screen = Class.forName(System.getProperty("activity")).asSubclass(Activity.class);
        ProductLookupServer lookupServer = ProductLookupServer.start(0);
        System.setProperty(ApiClient.BASE_URL_PROPERTY, lookupServer.getBaseUrl());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        for (String term : System.getProperty("searches", "").split(",")) {
            if (!term.isBlank()) {
                ItemsRepository.getInstance(RuntimeEnvironment.getApplication())
                        .saveItem(new Item(new Searchterm(term, null), SearchType.TEXT));
            }
        }
        try (ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup()) {
            shadowOf(Looper.getMainLooper()).idle();
            View root = controller.get().getWindow().getDecorView();
            System.out.println("== " + screen.getName());
            printTexts(root);

            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                    Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/start/" + screen.getSimpleName() + ".png");
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screen written to " + png.getAbsolutePath());
        } finally {
            lookupServer.stop();
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
