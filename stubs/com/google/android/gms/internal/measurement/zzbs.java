package com.google.android.gms.internal.measurement;

/* Stand-in: a Play services measurement internal (served play-services-measurement versions lack the members the decompiled SDK code calls). */
/** Measurement protos that EventFilter passes on. */
public final class zzbs {
    public static final class OooO0OO {
    }

    public static final class OooOO0O_2 {
    }
}
