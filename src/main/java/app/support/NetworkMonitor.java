/*
 * Publishes whether the device has a network as an observable Boolean that starts at false. On
 * Android 10 (Q) and later it registers a default-network callback, so the value follows the
 * network as it is gained and lost. On older versions it takes one snapshot of the active network
 * at construction and never updates it. Any exception while registering is logged and leaves the
 * value where it was.
 */
package app.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import livedata.LiveValue;
import livedata.ObservableValue;

public class NetworkMonitor {

    private final Context context;
    private final ObservableValue<Boolean> connectivityLiveData = new ObservableValue<>(false);

    public NetworkMonitor(Context context) {
        this.context = context;
        registerNetworkCallback();
    }

    private void registerNetworkCallback() {

        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Without a ConnectivityManager nothing is registered and the value stays false.
        if (connectivityManager != null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    connectivityManager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {

                        @Override
                        public void onAvailable(@NonNull Network network) {
                            Log.i("update_statut", "registerDefaultNetworkCallback Network is available : true");
                            connectivityLiveData.postValue(true);
                        }

                        @Override
                        public void onLost(@NonNull Network network) {
                            Log.i("update_statut", "registerDefaultNetworkCallback Network is available : false ");
                            connectivityLiveData.postValue(false);
                        }
                    });
                } else {
                    NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                    // A missing active network counts as disconnected, the same as one that exists
                    // but is not connected.
                    boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
                    if(isConnected) {
                        Log.i("update_statut", "activeNetworkInfo Network is available : true");
                        connectivityLiveData.postValue(true);
                    } else {
                        Log.i("update_statut", "activeNetworkInfo Network is available : false");
                        connectivityLiveData.postValue(false);
                    }
                }
            } catch (Exception e) {
                // Appending an empty string turns a null exception message into the text "null".
                Log.i("update_statut", e.getMessage()+"");
            }
        }
    }

    public LiveValue<Boolean> getConnectivityLiveData() {
        return connectivityLiveData;
    }
}
