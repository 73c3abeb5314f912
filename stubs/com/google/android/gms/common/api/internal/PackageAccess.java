package com.google.android.gms.common.api.internal;

/**
 * Not a stand-in: opens the package-private flag of the served play-services-base
 * BasePendingResult that tells a result transform is running to the app's decompiled transform
 * task (api.internal.composite.BackgroundCallTask).
 */
public final class PackageAccess {
    @SuppressWarnings("unchecked")
    public static final ThreadLocal<Boolean> TRANSFORM_RUNNING = (ThreadLocal<Boolean>) BasePendingResult.zaa;
}
