/*
 * Immutable message object for one send update; ip, name and path say which transfer it is, and
 * fileId lets a handler match the update to the send that started it even when two sends share a
 * name.
 */
package app.util;

/**
 * Progress of a file being sent: state is a FileInfo STATE_SEND_* value (2 sending, 3 done,
 * 4 failed), progress a percentage or -1, fileId the id the send was started with.
 */
public class SendProgressEvent {
    public final String ip;
    public final String name;
    public final String path;
    public final int progress;
    public final int state;
    public final long fileId;

    public SendProgressEvent(String ip, String name, String path, int progress, int state, long fileId) {
        this.ip = ip;
        this.name = name;
        this.path = path;
        this.progress = progress;
        this.state = state;
        this.fileId = fileId;
    }
}
