/*
 * Boxes a single boolean as a Parcelable with value equality, so true instances equal each other
 * and false ones equal each other; it is written as parcel field 1 holding 1 or 0.
 */
package auth.signin;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import ads.AdsDatabase;

/**
 * Represents an object with a single boolean value.
 */
public final class OptionalFlag extends parcel.BaseParcelable {
    public static final Parcelable.Creator<OptionalFlag> CREATOR = new creator.ParcelCreator(16);

    public final boolean enabled;

    public OptionalFlag(boolean enabled) {
        this.enabled = enabled;
    }




    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof OptionalFlag)) {
            return false;
        } else {
            OptionalFlag other = (OptionalFlag) obj;
            return this.enabled == other.enabled;
        }



    }

    @Override

    public final int hashCode() {
        // Arrays.hashCode of one Boolean gives 31 plus 1231 for true or 1237 for false, so the
        // only two hashes are 1262 and 1268.
        return Arrays.hashCode(new Object[]{this.enabled});
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        int begin = AdsDatabase.beginObjectHeader(20293, parcel);
        AdsDatabase.writeFieldHeader(parcel, 1, 4);
        parcel.writeInt(this.enabled ? 1 : 0);
        AdsDatabase.finishObjectHeader(begin, parcel);
    }
}
