package measurement.flags;

/* Stand-in: part of the protobuf-lite runtime that the SDK code decompiled into measurement.flags (MessageBase, Extension, IntArrayList) calls; the app has no generated messages, so it holds what those calls need and no schema of its own. */
public final class ObjectArrayList<E> extends AbstractProtoList<E> {
    public static final ObjectArrayList<Object> EMPTY = new ObjectArrayList<>();

    static {
        EMPTY.makeImmutable();
    }

    public final java.util.ArrayList<E> values = new java.util.ArrayList<>();

    @SuppressWarnings("unchecked")
    public static <E> ObjectArrayList<E> emptyList() {
        return (ObjectArrayList<E>) EMPTY;
    }

    @Override
    public E get(int index) {
        return values.get(index);
    }

    @Override
    public int size() {
        return values.size();
    }

    @Override
    public ProtoList<E> mutableCopyWithCapacity(int capacity) {
        // The capacity argument is ignored and never checked against size, while protobuf-lite
        // sizes the new list by it and rejects a capacity below the current size.
        ObjectArrayList<E> copy = new ObjectArrayList<>();
        copy.values.addAll(values);
        return copy;
    }
}
