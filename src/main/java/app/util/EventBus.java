/*
 * Wraps the one process-wide greenrobot bus so callers never touch it directly. The guards in
 * register and unregister make both calls safe to repeat.
 */
package app.util;

/**
 * Static helpers over org.greenrobot.eventbus.EventBus.getDefault(). Subscribers take their
 * events sticky, so events are posted sticky and each subscriber removes the event it handled.
 */
public class EventBus {

    /**
     * Registers once; registering an already registered subscriber does nothing.
     */
    public static void register(Object subscriber) {
        org.greenrobot.eventbus.EventBus bus = org.greenrobot.eventbus.EventBus.getDefault();
        // greenrobot throws when the same subscriber is registered twice, hence the check.
        if (!bus.isRegistered(subscriber)) {
            bus.register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        org.greenrobot.eventbus.EventBus bus = org.greenrobot.eventbus.EventBus.getDefault();
        if (bus.isRegistered(subscriber)) {
            bus.unregister(subscriber);
        }
    }

    public static void post(Object event) {
        // The bus keeps only the latest sticky event per class, so a new post replaces an older
        // one that was not yet removed.
        org.greenrobot.eventbus.EventBus.getDefault().postSticky(event);
    }

    public static void removeSticky(Object event) {
        org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(event);
    }
}
