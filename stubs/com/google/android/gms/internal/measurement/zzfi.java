package com.google.android.gms.internal.measurement;

/* Stand-in: a Play services measurement internal (served play-services-measurement versions lack the members the decompiled SDK code calls). */
/** Invalid protocol buffer: the message parsed so far rides along. */
public class zzfi extends java.io.IOException {
    public Object unfinishedMessage;

    public zzfi(String message) {
        super(message);
    }

    public final zzfi zzg(Object message) {
        this.unfinishedMessage = message;
        return this;
    }

    public static zzfi zzut() {
        return new zzfi("While parsing a protocol message, the input ended unexpectedly in the middle of a field.");
    }
}
