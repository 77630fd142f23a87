package app.error;

/**
 * Invalid input reports code 1002, the same code as InvalidStateException.
 */
public class InvalidInputException extends CodedException {
  public InvalidInputException(String message) {
    super(1002, message);
  }
}
