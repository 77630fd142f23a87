package app.util;

/**
 * Posted when the other device accepted the connection request.
 */
public class AllowEvent {
}
