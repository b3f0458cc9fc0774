package app.support;

import androidx.test.espresso.IdlingResource;

import com.google.common.base.Preconditions;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A utility that helps you synchronize the Espresso framework with any other concurrent asynchronous work. Whenever you have either
 * processing or concurrent actions running in the background and you want Espresso to wait until they complete, add calls to
 * {@link #increment()} when such an action is started and {@link #decrement()} when it completes.
 * <pre>
 * Here is an example to track an imaginary asynchronous operation:
 * public void someAsyncOp() {
 *   idlingResource.increment();
 *   asyncOp(new Callback() {
 *     void onOpComplete() {
 *       // do work when op is complete...
 *       idlingResource.decrement();
 *     }
 *   });
 * }
 * </pre>
 */
public final class CountingIdlingResource implements IdlingResource {
    private final String name;
    private final AtomicInteger counter = new AtomicInteger(0);
    /**
     * Volatile, so a callback registered on the test thread is seen by whichever thread
     * decrements.
     */
    private volatile ResourceCallback callback;
    public CountingIdlingResource(String name) {
        this.name = Preconditions.checkNotNull(name);
    }
    /**
     * Decrements the counter. If it reaches zero, the callback is called (if it exists).
     */
    public void decrement() {
        // The callback fires only on the exact step from 1 to 0.
        int counterVal = counter.decrementAndGet();
        if (counterVal == 0) {
            if (null != callback) {
                callback.onTransitionToIdle();
            }
        }
        // Going below zero means more decrements than increments. The counter is left negative, so
        // isIdleNow stays false until later increments bring it back to zero.
        if (counterVal < 0) {
            throw new IllegalArgumentException("Counter has been corrupted!");
        }
    }
    /**
     * Increments the counter.
     */
    public void increment() {
        // Incrementing never notifies the callback. Only reaching zero in decrement does.
        counter.getAndIncrement();
    }
    @Override
    public String getName() {
        return name;
    }
    @Override
    public boolean isIdleNow() {
        return counter.get() == 0;
    }
    @Override
    public void registerIdleTransitionCallback(ResourceCallback resourceCallback) {
        this.callback = resourceCallback;
    }
}
