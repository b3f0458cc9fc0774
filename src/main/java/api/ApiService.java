package api;

import com.gallemex.barcodescannerforebay.data.api.ApiResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The product lookup API: one product lookup by its barcode.
 */
public interface ApiService {

    @GET("lookup")
    Call<ApiResponse> findByBarcode(@Query("upc") long upc);
}
