/*
 * Holds mutable string-keyed maps of VPNs, backends and configs, which any holder of the instance
 * can read and change.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

class CarrierDepsHolder {
    @NonNull
    final Map<String, CarrierVpn> vpns = new HashMap<>();

    final Map<String, CarrierBackend> backends = new HashMap<>();

    final Map<String, Config> configs = new HashMap<>();
}
