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

    private void check() {
        String userKey = FirebaseRemoteConfig.getInstance().getString("upc_item_db_user_key");
        upToDate.setValue(!userKey.isEmpty() && !userKey.equals("placeholder"));
    }

    /** Reads the remote-config content as it is now. */
    public LiveData<Boolean> getUpToDate() {
        check();
        return upToDate;
    }
}
