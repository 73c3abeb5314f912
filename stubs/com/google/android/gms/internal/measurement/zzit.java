package com.google.android.gms.internal.measurement;

/* Stand-in: a Play services measurement internal (served play-services-measurement versions lack the members the decompiled SDK code calls). */
/** Invalid nano protocol buffer. */
public class zzit extends java.io.IOException {
    public zzit(String message) {
        super(message);
    }

    public static zzit zzxd() {
        return new zzit("Protocol message had invalid UTF-8.");
    }
}
