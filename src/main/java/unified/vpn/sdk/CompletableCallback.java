/*
 * Callback for calls whose only outcome is done or an exception.
 */
package unified.vpn.sdk;

interface CompletableCallback {
    void complete();

    void error(Exception e);
}
