package app.util;

/**
 * Posted when the connected device closed the connection.
 */
public class ClearEvent {
}
