package app.error;

/**
 * Quota errors use code 1009; limit is Integer.MAX_VALUE when only a message is given.
 */
public class QuotaException extends CodedException {

  public final int limit;

  public QuotaException(String message) {
    super(1009, message);
    limit = Integer.MAX_VALUE;
  }

  public QuotaException(int limit) {
    super(1009);
    this.limit = limit;
  }

  public QuotaException(String message, int limit) {
    super(1009, message);
    this.limit = limit;
  }
}
