package unified.vpn.sdk;

/**
 * Analytics, handed in by the SDK's caller.
 */
interface Tracker {
    /**
     * CarrierBackend calls this on the callback executor after a login succeeds.
     */
    void track(EventBase event);
}
