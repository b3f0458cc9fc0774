/*
 * Builds a version-1 BarcodeHistory.db by hand with its scanHistory table and two rows. It then
 * opens the data through ItemsRepository, which must migrate the rows into items. The test expects
 * newest-first order, search types derived from the terms, and favourite and image values carried
 * over. Each migration step 1→2, 2→3 and 3→4 must log a "db_migration" analytics event.
 */
package com.gallemex.barcodescannerforebay.data.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.gallemex.barcodescannerforebay.data.Item;
import com.gallemex.barcodescannerforebay.data.SearchType;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MigrationTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void forgetInstances() {
        ItemsRepository.destroyInstance();
    }

    @Test
    public void anOlderScanHistoryOpensWithItsRowsKeptAsItems() {
        // The older version's database as Database/FeedReaderDbHelper creates and fills it.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("BarcodeHistory.db"), null);
        // This is the version-1 schema. favorite and bought default to 0, so the first row is not
        // a favourite.
        old.execSQL("CREATE TABLE scanHistory (_id INTEGER PRIMARY KEY AUTOINCREMENT,barcode TEXT,"
                + "picture TEXT,datetime TEXT,favorite BOOLEAN DEFAULT 0,bought BOOLEAN DEFAULT 0,URL TEXT )");
        old.execSQL("INSERT INTO scanHistory (barcode, picture, datetime, URL) VALUES (?, ?, ?, ?)",
                new Object[]{"4006381333931", "/data/barcode_1.png", "03-05-2017 10:00:00", "link"});
        // The second row is a favourite, and its picture is the literal text "null".
        old.execSQL("INSERT INTO scanHistory (barcode, picture, datetime, favorite, URL) VALUES (?, ?, ?, 1, ?)",
                new Object[]{"red shoes", "null", "04-05-2017 11:30:00", "link"});
        // Storing user version 1 is what makes the repository's database run every migration from
        // 1 when it opens.
        old.setVersion(1);
        old.close();

        List<Item> items = ItemsRepositoryTest.loadAll(context);

        assertEquals(2, items.size());
        // "red shoes" (04-05-2017) is newer than the barcode row (03-05-2017), so it comes first.
        Item keyword = items.get(0);
        assertEquals("red shoes", keyword.getSearchterm().toString());
        assertEquals(SearchType.TEXT, keyword.getSearchType());
        // The stored text "null" must come out as no image.
        assertFalse(keyword.hasImage());
        assertTrue(keyword.getFavorite());
        assertTrue(keyword.isActive());
        Item barcode = items.get(1);
        assertEquals("4006381333931", barcode.getSearchterm().toString());
        // The digits-only term becomes a barcode search, while "red shoes" became a text search.
        assertEquals(SearchType.BARCODE, barcode.getSearchType());
        assertEquals("/data/barcode_1.png", barcode.getImage());
        assertFalse(barcode.getFavorite());
        assertFalse(barcode.hasApiResponse());

        List<String> logged = new ArrayList<>();
        for (Pair<String, android.os.Bundle> event : FirebaseAnalytics.getInstance(context).getLoggedEvents()) {
            if (event.first.equals("db_migration")) {
                logged.add(event.second.getString("version_from_to"));
            }
        }
        // Each migration step logs its own event, with version_from_to set to the step, such as
        // "1_2".
        assertTrue(logged.containsAll(List.of("1_2", "2_3", "3_4")));
    }
}
