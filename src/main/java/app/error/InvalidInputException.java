/*
 * Coded exception for bad input, always tagged with the WebSocket protocol-error close code.
 */
package app.error;

import org.java_websocket.framing.CloseFrame;

public class InvalidInputException extends CodedException {
  public InvalidInputException(String message) {
    super(CloseFrame.PROTOCOL_ERROR, message);
  }
}
