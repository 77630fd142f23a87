/*
 * Immutable message object; handlers branch on the three status codes and read ip as given.
 */
package app.util;

/**
 * State of the link to a PC: 1 connected, 0 connect failed, -1 disconnected; ip is the PC's.
 */
public class PcStatusEvent {
    public final int status;
    public final String ip;

    public PcStatusEvent(int status, String ip) {
        this.status = status;
        this.ip = ip;
    }
}
