/*
 * Declares an empty final class with no members or behaviour.
 */
package sdk.config;

public final class SdkMarker {
}
