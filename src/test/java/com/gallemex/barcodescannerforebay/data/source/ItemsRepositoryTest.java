/*
 * Drives ItemsRepository against its real database under Robolectric. Saves, favourites, notes,
 * archiving and clearing must survive closing and reopening the repository. Results arrive through
 * callbacks, so loadAll pumps the main looper until a list is delivered. restartAndLoad lets
 * pending work finish, destroys the instance and loads from a fresh one, so what is read back
 * comes from storage and not from a cache.
 */
package com.gallemex.barcodescannerforebay.data.source;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.gallemex.barcodescannerforebay.data.Archived;
import com.gallemex.barcodescannerforebay.data.Item;
import com.gallemex.barcodescannerforebay.data.ResultcodeType;
import com.gallemex.barcodescannerforebay.data.SearchType;
import com.gallemex.barcodescannerforebay.data.Searchterm;
import com.gallemex.barcodescannerforebay.data.api.ApiResponse;
import com.gallemex.barcodescannerforebay.data.api.Offer;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ItemsRepositoryTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs both before and after each test, so every test starts with a new repository instance.
     */
    @Before
    @After
    public void forgetInstances() {
        ItemsRepository.destroyInstance();
    }

    /**
     * Builds an active text item with a random id, no response and a response code of -1.
     */
    static Item item(String term, String datetime) {
        return new Item(UUID.randomUUID().toString(), new Searchterm(term, null), SearchType.TEXT, "",
                datetime, false, "", ResultcodeType.NO_VALUE, Archived.ACTIVE, null, -1);
    }

    /** Lists the items through the repository, waiting for the database and the main thread. */
    public static List<Item> loadAll(Context context) {
        // The callback may run on another thread, so an AtomicReference makes its result visible
        // to the polling loop.
        AtomicReference<List<Item>> result = new AtomicReference<>();
        ItemsRepository.getInstance(context).getAllItems(new ItemsDataSource.LoadItemsCallback() {
            @Override
            public void onItemsLoaded(List<Item> items) {
                result.set(items);
            }

            @Override
            public void onDataNotAvailable() {
                // An empty list stands for "no data", so the loop ends either way and an empty
                // store shows as an empty list.
                result.set(new ArrayList<>());
            }
        });
        // Polls up to 500 times, 10 ms apart, which is about five seconds. Each round idles the
        // main looper so that callbacks posted to it can run.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertNotNull("no items delivered", result.get());
        return result.get();
    }

    /** Waits for the pending writes, then closes the database and reopens it. */
    private List<Item> restartAndLoad() {
        // Loading once more before destroying lets the queued saves and changes finish. Destroying
        // the instance before they land would lose them.
        ItemsRepository.getInstance(context).refreshItems();
        loadAll(context);
        ItemsRepository.destroyInstance();
        return loadAll(context);
    }

    private static List<String> terms(List<Item> items) {
        List<String> terms = new ArrayList<>();
        for (Item item : items) {
            terms.add(item.getSearchterm().toString());
        }
        return terms;
    }

    @Test
    public void savedItemsAreListedNewestFirstAfterARestart() {
        ItemsRepository repository = ItemsRepository.getInstance(context);
        assertTrue(loadAll(context).isEmpty());
        // The items are saved out of date order. The result must still be newest first, which
        // shows the listing sorts by datetime and not by insertion order.
        repository.saveItem(item("middle", "15-06-2021 09:00:00"));
        repository.saveItem(item("newest", "01-01-2022 08:00:00"));
        repository.saveItem(item("oldest", "31-12-2020 23:59:59"));

        assertEquals(List.of("newest", "middle", "oldest"), terms(restartAndLoad()));
    }

    @Test
    public void favouriteNoteArchiveAndClearArchivedAreStored() {
        ItemsRepository repository = ItemsRepository.getInstance(context);
        Item kept = item("kept", "02-01-2021 10:00:00");
        Item archived = item("archived", "01-01-2021 10:00:00");
        repository.saveItem(kept);
        repository.saveItem(archived);
        // Loading here lets both saves finish before the changes are applied to them.
        loadAll(context);
        repository.changeFavorite(kept, true);
        repository.changeNote(kept, "gift for Anna");
        repository.archiveItem(archived, Archived.ARCHIVED);

        List<Item> stored = restartAndLoad();
        assertEquals(List.of("kept", "archived"), terms(stored));
        assertTrue(stored.get(0).getFavorite());
        assertEquals("gift for Anna", stored.get(0).getNote());
        assertTrue(stored.get(0).isActive());
        assertTrue(stored.get(1).isArchived());

        // The archived item is gone both from the live repository and after a restart, so the
        // clear reaches the database.
        ItemsRepository.getInstance(context).clearArchivedItems();
        assertEquals(List.of("kept"), terms(loadAll(context)));
        assertEquals(List.of("kept"), terms(restartAndLoad()));
    }

    @Test
    public void anApiResponseRoundTripsThroughTheDatabase() {
        // One product with two offers. The first offer has a merchant name and the second has an
        // empty one.
        String json = "{\"code\":\"OK\",\"total\":1,\"offset\":0,\"items\":[{\"ean\":\"4006381333931\","
                + "\"title\":\"Textmarker Set\",\"category\":\"Office Supplies\",\"offers\":["
                + "{\"merchant\":\"Paper Shop\",\"domain\":\"paper.example\",\"link\":\"https://paper.example/p/1\"},"
                + "{\"merchant\":\"\",\"link\":\"https://nameless.example\"}]}]}";
        ApiResponse response = new Gson().fromJson(json, ApiResponse.class);
        ItemsRepository repository = ItemsRepository.getInstance(context);
        Item scanned = item("4006381333931", "01-03-2021 12:00:00");
        scanned.setApiResponse(response);
        scanned.setApiResponseCode(200);
        Item unanswered = item("4006381333932", "01-02-2021 12:00:00");
        repository.saveItem(scanned);
        repository.saveItem(unanswered);
        Item answeredLater = item("4006381333933", "01-01-2021 12:00:00");
        repository.saveItem(answeredLater);
        // A response attached to an item that is already saved must be stored as well, not only a
        // response present at save time.
        repository.attachApiResponseAndSetResponseCode(answeredLater, response, 200);

        List<Item> stored = restartAndLoad();
        // The rows come back newest first: the scanned item from March, then the February item
        // with no response, then the January item answered later.
        assertEquals(response, stored.get(0).getApiResponse());
        assertEquals(Integer.valueOf(200), stored.get(0).getApiResponseCode());
        assertEquals("Textmarker Set", stored.get(0).getApiResponse().getItems().get(0).getTitle());
        assertTrue(stored.get(0).getApiResponse().hasAdditionalMarketplaces());
        List<Offer> offers = stored.get(0).getApiResponse().getItems().get(0).getOffers();
        // An offer with a merchant is eligible for display; the one whose merchant is empty is
        // not.
        assertTrue(Offer.isElegibleForDisplay(offers.get(0)));
        assertFalse(Offer.isElegibleForDisplay(offers.get(1)));
        assertNull(stored.get(1).getApiResponse());
        assertFalse(stored.get(1).hasApiResponse());
        assertEquals(response, stored.get(2).getApiResponse());
        assertEquals(Integer.valueOf(200), stored.get(2).getApiResponseCode());
    }
}
