/*
 * Checked exception that carries only an integer error code and no message.
 */
package app.error;

public class ErrorCodeException extends Exception {
  public final int code;

  public ErrorCodeException(int errorCode) {
    this.code = errorCode;
  }
}
