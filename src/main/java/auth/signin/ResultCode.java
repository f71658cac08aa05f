/*
 * Wraps one int status code as a Parcelable whose equality and hash depend only on that code.
 */
package auth.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.l0_2;

import java.util.Arrays;

import ads.AdsDatabase;

/**
 * Wraps a single int code.
 */
public final class ResultCode extends parcel.BaseParcelable {
    public static final Parcelable.Creator<ResultCode> CREATOR = new creator.ParcelCreator(11);

    public final int code;

    public ResultCode(int statusCode) {
        code = statusCode;
    }



    public final boolean equals(Object obj) {
        if (!(obj instanceof ResultCode)) {
            return false;
        }
        ResultCode other = (ResultCode) obj;
        // Both ints are boxed to Integer before being passed to l0_2.n.
        return l0_2.n(code, other.code);
    }

    public final int hashCode() {
        // Example: code 0 hashes to 31 and code 5 to 36, since Arrays.hashCode of one Integer is
        // 31 plus its value.
        return Arrays.hashCode(new Object[]{Integer.valueOf(code)});
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        int begin = AdsDatabase.beginObjectHeader(20293, parcel);
        AdsDatabase.writeFieldHeader(parcel, 1, 4);
        parcel.writeInt(code);
        AdsDatabase.finishObjectHeader(begin, parcel);
    }
}
