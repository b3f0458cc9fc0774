package livedata;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

/**
 * Observer of a {@link LiveValue}: called with non-null values only.
 */
public interface ValueObserver<T> extends Observer<T> {

    @Override
    void onChanged(@NonNull T value);
}
