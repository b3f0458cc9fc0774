/*
 * Shared base for the view models. It holds the view of type N, which attach or setNavigator sets
 * and dispose clears. It publishes one-shot messages as Event values on two LiveData streams:
 * resource ids on one and strings on the other. An observer that reads them through
 * getContentIfNotHandled shows each message once. getSnackbarMessage and getErrorIdLiveData hand
 * out the same id stream. The ad state is built lazily from the billing processor's ad-free state
 * and is cleared in onCleared.
 */
package viewmodel;

import android.app.Application;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.gallemex.barcodescannerforebay.billing.MyBillingProcessor;
import com.gallemex.barcodescannerforebay.data.Countrycode;

/**
 * Base of the app's view models: the attached view (N), one-shot messages for the view to show,
 * the billing processor and the ad state.
 */
public abstract class BaseViewModel<N> extends AndroidViewModel {

    /**
     * Null until attach is called and null again after dispose; isViewAttached reports exactly
     * this.
     */
    private N view;
    private final MutableLiveData<Event<Integer>> snackbarMessage = new MutableLiveData<>();
    private final MutableLiveData<Event<String>> errorMessage = new MutableLiveData<>();
    private AdState adState;

    public BaseViewModel(@NonNull Application application) {
        super(application);
    }

    public void attach(N view) {
        this.view = view;
    }

    public void setNavigator(N navigator) {
        attach(navigator);
    }

    public boolean isViewAttached() {
        return view != null;
    }

    /** Called when the attached view is destroyed. */
    public void dispose() {
        view = null;
    }

    /** Called when the view resumes. */
    public void resume() {
    }

    public void showMessage(@StringRes int messageResId) {
        send(snackbarMessage, new Event<>(messageResId));
    }

    public void showSnackbarMessage(@StringRes int messageResId) {
        showMessage(messageResId);
    }

    public void showMessage(String message) {
        send(errorMessage, new Event<>(message));
    }

    public void showMessage(String message, int durationMillis) {
        showMessage(message);
    }

    public LiveData<Event<Integer>> getSnackbarMessage() {
        return snackbarMessage;
    }

    public LiveData<Event<Integer>> getErrorIdLiveData() {
        return snackbarMessage;
    }

    public LiveData<Event<String>> getErrorLiveData() {
        return errorMessage;
    }

    public MyBillingProcessor getBillingProcessor() {
        return MyBillingProcessor.getInstance(getApplication());
    }

    public Countrycode getCountrycode() {
        return new Countrycode(getApplication());
    }

    /**
     * Built on the first call only, so every later call returns the same instance; onCleared
     * clears it only if it was ever built.
     */
    public AdState getAdState() {
        if (adState == null) {
            adState = new AdState(getBillingProcessor().getAdFreeState());
        }
        return adState;
    }

    @Override
    protected void onCleared() {
        if (adState != null) {
            adState.clear();
        }
    }

    /**
     * setValue delivers at once but may only run on the main thread, so other threads use
     * postValue, which hands the value to the main thread later; several posts made before that
     * runs keep only the last value.
     */
    private static <T> void send(MutableLiveData<T> liveData, T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            liveData.setValue(value);
        } else {
            liveData.postValue(value);
        }
    }
}
