/*
 * Checked exception that carries an integer code, fixed at construction, with an optional message
 * or cause.
 */
package app.error;

public class CodedException extends Exception {
  public final int code;

  public CodedException(int code) {
    this.code = code;
  }

  public CodedException(int code, String message) {
    super(message);
    this.code = code;
  }

  public CodedException(int code, Throwable e) {
    super(e);
    this.code = code;
  }
}
