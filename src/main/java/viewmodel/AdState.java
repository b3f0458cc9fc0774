package viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import livedata.LiveValue;
import livedata.ObservableValue;

/**
 * Whether the app runs ad-free, as the billing processor reports it (true = ad-free purchase
 * owned). A separate value from the billing one, so a screen that stops observing it leaves the
 * billing observers in place.
 */
public class AdState {

    private final LiveValue<Boolean> source;
    private final ObservableValue<Boolean> adFree = new ObservableValue<>();
    private final Observer<Boolean> forward = adFree::setValue;

    AdState(LiveValue<Boolean> source) {
        this.source = source;
        source.observeForever(forward);
    }

    public LiveData<Boolean> isAdFree() {
        return adFree;
    }

    void clear() {
        source.removeObserver(forward);
    }
}
