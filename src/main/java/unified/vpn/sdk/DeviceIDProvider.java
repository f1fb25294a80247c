/*
 * Reads the device's ANDROID_ID from Settings.Secure on each call; PartnerApi sends it as
 * device_id at login.
 */
package unified.vpn.sdk;

import android.content.Context;
import android.provider.Settings;

class DeviceIDProvider {
    private final Context context;

    DeviceIDProvider(Context context) {
        this.context = context;
    }

    String provide() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
