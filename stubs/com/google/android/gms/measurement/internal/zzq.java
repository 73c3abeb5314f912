package com.google.android.gms.measurement.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

/* Stand-in: a Play services measurement parcelable (the served play-services-measurement versions lack the members the decompiled SDK code calls); it carries the fields the code reads, under the names it reads them by. */
/** A conditional user property: the app, its origin, the property and when it was made. */
public final class zzq extends AbstractSafeParcelable {
    public static final Parcelable.Creator<zzq> CREATOR = new Parcelable.Creator<zzq>() {
        @Override
        public zzq createFromParcel(Parcel in) {
            return new zzq(in.readString(), in.readString(), zzjn.CREATOR.createFromParcel(in), in.readLong());
        }

        @Override
        public zzq[] newArray(int size) {
            return new zzq[size];
        }
    };

    /** package name (app id) */
    public final String OooOoO;
    public final String origin;
    public final zzjn property;
    public final long creationTimestamp;

    public zzq(String packageName, String origin, zzjn property, long creationTimestamp) {
        this.OooOoO = packageName;
        this.origin = origin;
        this.property = property;
        this.creationTimestamp = creationTimestamp;
    }

    public zzq(zzq other) {
        this(other.OooOoO, other.origin, other.property, other.creationTimestamp);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(OooOoO);
        out.writeString(origin);
        property.writeToParcel(out, flags);
        out.writeLong(creationTimestamp);
    }
}
