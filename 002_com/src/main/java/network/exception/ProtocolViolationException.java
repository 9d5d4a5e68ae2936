package network.exception;

import java.io.IOException;

/**
 * An exception for when the data read is not compliant with the expected protocol.
 *
 */
public class ProtocolViolationException extends IOException {

  /**
   * For serialization
   */
  private static final long serialVersionUID = 6869467292395980590L;

  /**
   * Creates an exception with a given error message
   *
   * @param message the error message to be given
   */
  public ProtocolViolationException(String message) {
    // As an IOException, this is also caught by code that handles general I/O failures.
    super(message);
  }
}
