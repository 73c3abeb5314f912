package com.google.android.gms.measurement.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

/* Stand-in: a Play services measurement parcelable (the served play-services-measurement versions lack the members the decompiled SDK code calls); it carries the fields the code reads, under the names it reads them by. */
/** The app a request is made for: package name and app instance id. */
public final class zzn extends AbstractSafeParcelable {
    public static final Parcelable.Creator<zzn> CREATOR = new Parcelable.Creator<zzn>() {
        @Override
        public zzn createFromParcel(Parcel in) {
            return new zzn(in.readString(), in.readString());
        }

        @Override
        public zzn[] newArray(int size) {
            return new zzn[size];
        }
    };

    /** package name (app id) */
    public final String OooOoO;
    public final String appInstanceId;

    public zzn(String packageName, String appInstanceId) {
        this.OooOoO = packageName;
        this.appInstanceId = appInstanceId;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(OooOoO);
        out.writeString(appInstanceId);
    }
}
