package com.google.android.gms.measurement.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

/* Stand-in: a Play services measurement parcelable (the served play-services-measurement versions lack the members the decompiled SDK code calls); it carries the fields the code reads, under the names it reads them by. */
/** Event parameters. */
public final class zzah extends AbstractSafeParcelable {
    public static final Parcelable.Creator<zzah> CREATOR = new Parcelable.Creator<zzah>() {
        @Override
        public zzah createFromParcel(Parcel in) {
            return new zzah(in.readBundle(zzah.class.getClassLoader()));
        }

        @Override
        public zzah[] newArray(int size) {
            return new zzah[size];
        }
    };

    public final android.os.Bundle params;

    public zzah(android.os.Bundle params) {
        this.params = params;
    }

    /** A copy of the parameters. */
    public final android.os.Bundle OoooooO() {
        return new android.os.Bundle(params);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeBundle(params);
    }

    @Override
    public String toString() {
        return params.toString();
    }
}
