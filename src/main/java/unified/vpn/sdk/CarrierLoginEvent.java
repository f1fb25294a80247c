/*
 * Parcelable value pairing a carrier name with a Bundle of extras. writeToParcel writes the
 * carrier and then the extras, and the Parcel constructor reads them back in that same order.
 * Changing one side without the other would misread the parcel.
 */
package unified.vpn.sdk;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

class CarrierLoginEvent implements Parcelable {

    @NonNull
    private final String carrier;

    @NonNull
    private final Bundle extras;

    public CarrierLoginEvent(@NonNull String carrier, @NonNull Bundle extras) {
        this.carrier = carrier;
        this.extras = extras;
    }

    protected CarrierLoginEvent(Parcel in) {
        carrier = in.readString();
        // This class's loader is passed so the Bundle can resolve the classes of any parcelable
        // values it holds.
        extras = in.readBundle(getClass().getClassLoader());
    }

    @NonNull
    public static final Creator<CarrierLoginEvent> CREATOR = new Creator<CarrierLoginEvent>() {
        @Override
        public CarrierLoginEvent createFromParcel(Parcel in) {
            return new CarrierLoginEvent(in);
        }

        @Override
        public CarrierLoginEvent[] newArray(int size) {
            return new CarrierLoginEvent[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no special object kinds, such as file descriptors, are flagged.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(carrier);
        parcel.writeBundle(extras);
    }

    @NonNull
    public String getCarrier() {
        return carrier;
    }

    @NonNull
    public Bundle getExtras() {
        return extras;
    }
}
