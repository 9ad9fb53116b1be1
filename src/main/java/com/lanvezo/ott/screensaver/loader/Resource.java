/*
 * Holds a resource's type, path and name as immutable fields and carries them between Android
 * components as a Parcel. writeToParcel writes an int and two strings, and the Parcel constructor,
 * reached through CREATOR, reads them back in the same order.
 */
package com.lanvezo.ott.screensaver.loader;

import android.os.Parcel;
import android.os.Parcelable;

public class Resource implements Parcelable {

    /**
     * resources type
     */
    public final int resourceType;

    /**
     * resources path
     */
    public final String resourcePath;

    /**
     * resources name
     */
    public final String resourceName;

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This write order is the read order in the Parcel constructor; changing one without the
        // other mixes up the fields.
        out.writeInt(resourceType);
        out.writeString(resourcePath);
        out.writeString(resourceName);
    }

    /**
     * Android looks up this static field by name to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<Resource> CREATOR = new Creator<Resource>() {
        @Override
        public Resource createFromParcel(Parcel in) {
            return new Resource(in);
        }

        @Override
        public Resource[] newArray(int size) {
            return new Resource[size];
        }
    };

    /**
     * Constructor used by Parcelable
     *
     * @param parcel in
     */
    public Resource(Parcel parcel) {
        this.resourceType = parcel.readInt();
        this.resourcePath = parcel.readString();
        this.resourceName = parcel.readString();
    }
}
