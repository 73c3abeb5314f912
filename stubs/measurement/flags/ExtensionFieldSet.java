package measurement.flags;

/* Stand-in: part of the protobuf-lite runtime that the SDK code decompiled into measurement.flags (MessageBase, Extension, IntArrayList) calls; the app has no generated messages, so it holds what those calls need and no schema of its own. */
public final class ExtensionFieldSet<T> implements Cloneable {
    public static final ExtensionFieldSet<Object> EMPTY = new ExtensionFieldSet<>(true);
    public final java.util.Map<T, Object> fields = new java.util.HashMap<>();
    public boolean immutable;

    public ExtensionFieldSet(boolean immutable) {
        this.immutable = immutable;
    }

    @SuppressWarnings("unchecked")
    public static <T> ExtensionFieldSet<T> emptySet() {
        return (ExtensionFieldSet<T>) EMPTY;
    }

    public boolean isImmutable() {
        return immutable;
    }

    @Override
    public Object clone() {
        ExtensionFieldSet<T> copy = new ExtensionFieldSet<>(false);
        // Shallow copy: list values stay shared, while protobuf's FieldSet.clone gives each
        // repeated field a new list.
        copy.fields.putAll(fields);
        return copy;
    }
}
