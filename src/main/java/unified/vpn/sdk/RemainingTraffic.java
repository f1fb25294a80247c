/*
 * Gson-filled traffic totals for the current user, as answered by user/remainingTraffic.
 */
package unified.vpn.sdk;

class RemainingTraffic {
    private long trafficLimit; // bytes, as the others
    private long trafficUsed;
    private long trafficRemaining;

    public long getTrafficUsed() {
        return trafficUsed;
    }

    public long getTrafficRemaining() {
        return trafficRemaining;
    }
}
