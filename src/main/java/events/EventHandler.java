package events;

/**
 * A handler for Events that reports to a callback.
 */
public interface EventHandler<T> {
  /**
   * Implementations report the outcome through the callback instead of a return value.
   */
  void handle(Event<T> event, EventCallback callback);
}
