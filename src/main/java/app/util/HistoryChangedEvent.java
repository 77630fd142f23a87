package app.util;

/**
 * Posted when the stored transfer history has changed; the home screen reloads its list.
 */
public class HistoryChangedEvent {
}
