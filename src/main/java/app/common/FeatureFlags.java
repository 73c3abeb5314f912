/*
 * Holds one compile-time constant boolean, false, for gating debug code.
 */
package app.common;

public final class FeatureFlags {
    public static final boolean debugEnabled = false;
}
