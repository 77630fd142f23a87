package app.util;

/**
 * Posted when the connection this phone asked for is established.
 */
public class FileTransEvent {
}
