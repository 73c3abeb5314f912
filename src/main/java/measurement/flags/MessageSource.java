/*
 * Marker interface tying a source to a ProtoEntity type, with no methods.
 */
package measurement.flags;

public interface MessageSource<T extends ProtoEntity> {}
