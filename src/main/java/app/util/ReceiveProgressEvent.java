/*
 * Immutable message object for one receive update: ip, name and path say which transfer it is, and
 * all values are fixed, so every change of progress or state needs a new event.
 */
package app.util;

/**
 * Progress of a file being received: state is a FileInfo STATE_RECEIVE_* value (5 receiving,
 * 6 done, 7 failed), progress a percentage or -1.
 */
public class ReceiveProgressEvent {
    public final String ip;
    public final String name;
    public final String path;
    public final int progress;
    public final int state;

    public ReceiveProgressEvent(String ip, String name, String path, int progress, int state) {
        this.ip = ip;
        this.name = name;
        this.path = path;
        this.progress = progress;
        this.state = state;
    }
}
