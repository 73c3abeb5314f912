package com.google.android.gms.measurement.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

/* Stand-in: a Play services measurement parcelable (the served play-services-measurement versions lack the members the decompiled SDK code calls); it carries the fields the code reads, under the names it reads them by. */
/** An event: name, parameters, origin, time. */
public final class zzai extends AbstractSafeParcelable {
    public static final Parcelable.Creator<zzai> CREATOR = new Parcelable.Creator<zzai>() {
        @Override
        public zzai createFromParcel(Parcel in) {
            return new zzai(in.readString(), zzah.CREATOR.createFromParcel(in), in.readString(), in.readLong());
        }

        @Override
        public zzai[] newArray(int size) {
            return new zzai[size];
        }
    };

    /** name */
    public final String OooOoO;
    /** params */
    public final zzah OooOoOO;
    /** origin */
    public final String OooOoo0;
    public final long time;

    public zzai(String name, zzah params, String origin, long time) {
        this.OooOoO = name;
        this.OooOoOO = params;
        this.OooOoo0 = origin;
        this.time = time;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(OooOoO);
        OooOoOO.writeToParcel(out, flags);
        out.writeString(OooOoo0);
        out.writeLong(time);
    }

    @Override
    public String toString() {
        return "origin=" + OooOoo0 + ",name=" + OooOoO + ",params=" + OooOoOO;
    }
}
