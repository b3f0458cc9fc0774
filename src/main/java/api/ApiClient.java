package api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.support.RemoteConfigHelper;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client of the product lookup API. Every request carries the user key from
 * Remote Config. The base URL is a setting: the system property api.base.url, else
 * DEFAULT_BASE_URL (the local lookup server on this machine).
 */
public class ApiClient {

    public static final String BASE_URL_PROPERTY = "api.base.url";
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8089/prod/v1/";

    /**
     * @param logRequests log each request's URL and the response code
     */
    public static Retrofit getClient(boolean logRequests) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request request = chain.request().newBuilder()
                            .header("user_key", RemoteConfigHelper.getUpcItemDbUserKey())
                            .header("key_type", "3scale")
                            .build();
                    Response response = chain.proceed(request);
                    if (logRequests) {
                        Log.d("ApiClient", request.url() + " -> " + response.code());
                    }
                    return response;
                })
                .build();

        return new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL))
                .client(client)
                // Answers arrive on the main thread, as Retrofit does on a device.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
