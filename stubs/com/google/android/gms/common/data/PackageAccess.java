package com.google.android.gms.common.data;

import android.os.ParcelFileDescriptor;

/**
 * Not a stand-in: opens the package-private constructor of the served play-services-base
 * BitmapTeleporter to the app's decompiled creator (app.data.buffer.BitmapTeleporterCreator).
 */
public final class PackageAccess {

    public static BitmapTeleporter bitmapTeleporter(int version, ParcelFileDescriptor descriptor, int type) {
        return new BitmapTeleporter(version, descriptor, type);
    }
}
