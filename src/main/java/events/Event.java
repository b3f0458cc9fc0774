package events;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

/** An immutable event. */
@AutoValue
public abstract class Event<T> {
  /** Constructs an Event with the given payload. */
  public static <T> Event<T> ofPayload(T payload) {
    // Code is always null here and priority is HIGHEST; a null payload throws when the value is
    // built.
    return new EventValue<T>(null, payload, Priority.HIGHEST);
  }

  /** Returns the code of the Event, or null. */
  @Nullable
  public abstract Integer getCode();

  /** Returns the payload of the Event. */
  public abstract T getPayload();

  /** Returns the priority of the Event. */
  public abstract Priority getPriority();
}
