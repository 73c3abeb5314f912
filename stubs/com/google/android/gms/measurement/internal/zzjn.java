package com.google.android.gms.measurement.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

/* Stand-in: a Play services measurement parcelable (the served play-services-measurement versions lack the members the decompiled SDK code calls); it carries the fields the code reads, under the names it reads them by. */
/** A user property: name, value (String, Long or Double), origin, time set. */
public final class zzjn extends AbstractSafeParcelable {
    public static final Parcelable.Creator<zzjn> CREATOR = new Parcelable.Creator<zzjn>() {
        @Override
        public zzjn createFromParcel(Parcel in) {
            return new zzjn(in.readString(), in.readLong(), in.readValue(zzjn.class.getClassLoader()), in.readString());
        }

        @Override
        public zzjn[] newArray(int size) {
            return new zzjn[size];
        }
    };

    public final String name;
    public final long timestamp;
    public final Object value;
    public final String origin;

    public zzjn(String name, long timestamp, Object value, String origin) {
        this.name = name;
        this.timestamp = timestamp;
        this.value = value;
        this.origin = origin;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeLong(timestamp);
        out.writeValue(value);
        out.writeString(origin);
    }
}
