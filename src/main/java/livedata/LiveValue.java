/*
 * Wraps each ValueObserver in an inner observer that drops null values. The inherited Observer
 * overload of observe passes every value through unchanged.
 */
package livedata;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

/**
 * A read-only LiveData whose {@link ValueObserver}s see only non-null values.
 */
public class LiveValue<T> extends LiveData<T> {

    public LiveValue() {
        super();
    }

    public LiveValue(T initialValue) {
        super(initialValue);
    }

    public void observe(@NonNull LifecycleOwner owner, @NonNull final ValueObserver<T> observer) {
        super.observe(owner, value -> {
            if (value != null) {
                observer.onChanged(value);
            }
        });
    }
}
