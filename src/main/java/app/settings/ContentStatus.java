package app.settings;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Whether the remote-config content the product lookups need is current: the product API's user
 * key is served (neither empty nor the "placeholder" value).
 */
public class ContentStatus {

    private final MutableLiveData<Boolean> upToDate = new MutableLiveData<>(false);

    /** Reads the remote-config content again. */
    void check() {
        String userKey = FirebaseRemoteConfig.getInstance().getString("upc_item_db_user_key");
        upToDate.setValue(!userKey.isEmpty() && !userKey.equals("placeholder"));
    }

    public LiveData<Boolean> getUpToDate() {
        return upToDate;
    }
}
