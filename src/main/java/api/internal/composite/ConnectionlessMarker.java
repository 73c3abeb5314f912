/*
 * Empty class whose instances a ConnectionlessCallback constructor accepts and ignores.
 */
package api.internal.composite;

public final class ConnectionlessMarker {
}
