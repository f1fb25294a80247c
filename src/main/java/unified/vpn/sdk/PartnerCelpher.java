/*
 * Built from an Android Context, it holds no fields or methods.
 */
package unified.vpn.sdk;

import android.content.Context;

class PartnerCelpher {
    PartnerCelpher(Context context) {
    }
}
