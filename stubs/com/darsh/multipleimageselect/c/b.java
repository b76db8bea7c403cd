/*
 * Small working replacement for a multiple-image picker library: one picked image; c is its
 * absolute path.
 */
package com.darsh.multipleimageselect.c;

import android.os.Parcel;
import android.os.Parcelable;

public class b implements Parcelable {
    public String c;

    public b(String path) {
        c = path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(c);
    }

    public static final Creator<b> CREATOR = new Creator<b>() {
        @Override
        public b createFromParcel(Parcel source) {
            return new b(source.readString());
        }

        @Override
        public b[] newArray(int size) {
            return new b[size];
        }
    };
}
