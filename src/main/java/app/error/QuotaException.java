/*
 * Coded exception for exceeding a size limit, always tagged with the WebSocket too-big close code
 * and carrying the limit it broke.
 */
package app.error;

import org.java_websocket.framing.CloseFrame;

public class QuotaException extends CodedException {

  /**
   * Set to Integer.MAX_VALUE when the exception is built from a message alone, since no limit is
   * known then.
   */
  public final int limit;

  public QuotaException(String message) {
    super(CloseFrame.TOOBIG, message);
    limit = Integer.MAX_VALUE;
  }

  public QuotaException(int limit) {
    super(CloseFrame.TOOBIG);
    this.limit = limit;
  }

  public QuotaException(String message, int limit) {
    super(CloseFrame.TOOBIG, message);
    this.limit = limit;
  }
}
