/*
 * Immutable message object: both values are fixed at construction and read directly by whoever
 * handles the event.
 */
package app.util;

/**
 * Posted when another device connected to this phone (this phone accepted); names that device.
 */
public class PassiveConnectEvent {
    public final String deviceName;
    public final String deviceId;

    public PassiveConnectEvent(String deviceName, String deviceId) {
        this.deviceName = deviceName;
        this.deviceId = deviceId;
    }
}
