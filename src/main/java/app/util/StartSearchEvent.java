package app.util;

/**
 * Posted from the guidance screens to start the search for devices on the network.
 */
public class StartSearchEvent {
}
