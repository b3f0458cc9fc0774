/*
 * Declares the queries on the items table that ItemDao_Impl carries out: reading all rows or one
 * row by _id, inserting, changing single columns of the row with a given _id, and deleting rows.
 * Each update, and the delete by archived state, returns the number of rows it changed.
 */
package dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.gallemex.barcodescannerforebay.data.Archived;
import com.gallemex.barcodescannerforebay.data.Item;
import com.gallemex.barcodescannerforebay.data.api.ApiResponse;

import java.util.List;

/**
 * Access to the items table. The implementation (ItemDao_Impl) is written in Room's generated
 * style, as no Room processor runs.
 */
@Dao
public interface ItemDao {

    @Query("SELECT * FROM items")
    List<Item> getItems();

    @Query("SELECT * FROM items WHERE _id = :itemId")
    Item getItemById(String itemId);

    /**
     * A row that conflicts with the inserted one is replaced instead of causing an error.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertItem(Item item);

    @Query("UPDATE items SET favorite = :favorite WHERE _id = :itemId")
    int updateFavorite(String itemId, boolean favorite);

    @Query("UPDATE items SET note = :note WHERE _id = :itemId")
    int updateNote(String itemId, String note);

    @Query("UPDATE items SET archived = :archived WHERE _id = :itemId")
    int updateArchived(String itemId, Archived archived);

    @Query("UPDATE items SET apiresponse = :apiResponse, apiresponsecode = :apiResponseCode WHERE _id = :itemId")
    int updateApiResponse(String itemId, ApiResponse apiResponse, Integer apiResponseCode);

    @Query("DELETE FROM items WHERE archived = :archived")
    int deleteItemsByArchived(Archived archived);

    /**
     * Unlike deleteItemsByArchived, this gives back no row count.
     */
    @Query("DELETE FROM items")
    void deleteItems();
}
