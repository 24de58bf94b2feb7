// Stand-in for ParcelUtils of the RongCloud IM SDK (not served). Writes and reads the fields of a
// message content to and from a Parcel, in the order the caller uses.
package io.rong.common;

import android.os.Parcel;

public class ParcelUtils {

    public static void writeToParcel(Parcel out, int value) {
        out.writeInt(value);
    }

    public static void writeToParcel(Parcel out, double value) {
        out.writeDouble(value);
    }

    public static void writeToParcel(Parcel out, String value) {
        out.writeString(value);
    }

    public static int readIntFromParcel(Parcel in) {
        return in.readInt();
    }

    public static double readDoubleFromParcel(Parcel in) {
        return in.readDouble();
    }

    public static String readFromParcel(Parcel in) {
        return in.readString();
    }
}
