package app.util;

/**
 * Posted when the other device refused the connection request.
 */
public class RefuseEvent {
}
