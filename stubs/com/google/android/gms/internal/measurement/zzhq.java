package com.google.android.gms.internal.measurement;

/* Stand-in: a Play services measurement internal (served play-services-measurement versions lack the members the decompiled SDK code calls). */
/** An uninitialized message was built or parsed. */
public class zzhq extends RuntimeException {
    public zzhq(Object message) {
        super("Message was missing required fields.");
    }
}
