/*
 * Wraps one static counting idling resource named GLOBAL; callers increment before asynchronous
 * work and decrement when it ends, so the count is zero only when none is pending.
 */
package app.support;

/**
 * Holds a global {@link CountingIdlingResource} for Espresso.
 */
public class EspressoIdlingResource {

    private static final CountingIdlingResource idlingResource =
            new CountingIdlingResource("GLOBAL");

    public static void decrementIdlingCounter() {
        idlingResource.decrement();
    }

    public static void incrementIdlingCounter() {
        idlingResource.increment();
    }
}
