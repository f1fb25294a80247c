/*
 * Base for tracked events that carries only the event name.
 */
package unified.vpn.sdk;

class EventBase {
    private final String eventName;

    EventBase(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }
}
