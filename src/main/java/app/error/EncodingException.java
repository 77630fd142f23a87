/*
 * Wraps an UnsupportedEncodingException in an unchecked exception, so callers need not declare it.
 */
package app.error;

import java.io.UnsupportedEncodingException;

public class EncodingException extends RuntimeException {
  public EncodingException(UnsupportedEncodingException e) {
    super(e);
  }
}
