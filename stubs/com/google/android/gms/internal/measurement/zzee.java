package com.google.android.gms.internal.measurement;

/* Stand-in: a Play services measurement internal (served play-services-measurement versions lack the members the decompiled SDK code calls). */
/** The protobuf output stream MessageBase.writeTo is given. */
public class zzee {
}
