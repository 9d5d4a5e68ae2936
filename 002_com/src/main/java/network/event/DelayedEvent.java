package network.event;

/**
 * A DelayedEvent represents a Runnable scheduled to be called at a later time.
 *
 */
public interface DelayedEvent {

  /**
   * Returns the time, in milliseconds, when this event will be called.
   *
   * @return the time, in milliseconds, of the event
   */
  public long getTime() ;
  /**
   * Returns the Runnable corresponding to this DelayedEvent.
   *
   * @return the Runnable represented by this DelayedEvent
   */
  public Runnable getCall();
  /**
   * Cancels the event.
   */
  public void cancel();
}
