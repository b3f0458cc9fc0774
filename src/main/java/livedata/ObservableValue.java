/*
 * Makes setValue and postValue public, since LiveData keeps them protected.
 */
package livedata;

/**
 * A {@link LiveValue} its owner can set.
 */
public class ObservableValue<T> extends LiveValue<T> {

    public ObservableValue() {
        super();
    }

    public ObservableValue(T initialValue) {
        super(initialValue);
    }

    @Override
    public void setValue(T value) {
        super.setValue(value);
    }

    @Override
    public void postValue(T value) {
        super.postValue(value);
    }
}
