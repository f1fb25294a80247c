/*
 * Pairs an event name, passed to EventBase, with a Bundle of tracking parameters that
 * getTrackingBundle returns as the same instance.
 */
package unified.vpn.sdk;

import android.os.Bundle;

import androidx.annotation.NonNull;

class BackendEvent extends EventBase {

    @NonNull
    private final Bundle bundle;

    public BackendEvent(@NonNull String eventName, @NonNull Bundle bundle) {
        super(eventName);
        this.bundle = bundle;
    }

    @NonNull
    public Bundle getTrackingBundle() {
        return bundle;
    }
}
