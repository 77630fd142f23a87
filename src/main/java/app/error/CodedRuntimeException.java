/*
 * Unchecked exception that carries an integer code, which is 0 when none is given.
 */
package app.error;

public class CodedRuntimeException extends RuntimeException {
  public final int code;

  public CodedRuntimeException() {
    this.code = 0;
  }
  public CodedRuntimeException(int errorCode) {
    this.code = errorCode;
  }
}
