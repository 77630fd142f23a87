package app.error;

/**
 * Reports code 1002, shared with InvalidInputException.
 */
public class InvalidStateException extends CodedException {

  public InvalidStateException() {
    super(1002);
  }

  public InvalidStateException(String message) {
    super(1002, message);
  }
}
