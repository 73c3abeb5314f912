package measurement.flags;

/* Stand-in: part of the protobuf-lite runtime that the SDK code decompiled into measurement.flags (MessageBase, Extension, IntArrayList) calls; the app has no generated messages, so it holds what those calls need and no schema of its own. */
public abstract class AbstractProtoList<E> extends java.util.AbstractList<E> implements ProtoList<E> {
    public boolean isMutable = true;

    public final void ensureIsMutable() {
        if (!isMutable) {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public final void makeImmutable() {
        isMutable = false;
    }

    @Override
    public boolean isMutable() {
        return isMutable;
    }
}
