/*
 * Coded exception for an invalid state, always tagged with the WebSocket protocol-error close
 * code, with or without a message.
 */
package app.error;

import org.java_websocket.framing.CloseFrame;

public class InvalidStateException extends CodedException {

  public InvalidStateException() {
    super(CloseFrame.PROTOCOL_ERROR);
  }

  public InvalidStateException(String message) {
    super(CloseFrame.PROTOCOL_ERROR, message);
  }
}
