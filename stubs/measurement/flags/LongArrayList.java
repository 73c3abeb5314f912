package measurement.flags;

/* Stand-in: part of the protobuf-lite runtime that the SDK code decompiled into measurement.flags (MessageBase, Extension, IntArrayList) calls; the app has no generated messages, so it holds what those calls need and no schema of its own. */
public final class LongArrayList extends AbstractProtoList<Long> implements LongList {
    public static final LongArrayList EMPTY = new LongArrayList();

    static {
        EMPTY.makeImmutable();
    }

    public final java.util.ArrayList<Long> values = new java.util.ArrayList<>();

    public static LongArrayList emptyList() {
        return EMPTY;
    }

    @Override
    public Long get(int index) {
        return values.get(index);
    }

    @Override
    public int size() {
        return values.size();
    }

    @Override
    public void addLong(long element) {
        ensureIsMutable();
        values.add(element);
    }

    @Override
    public long getLong(int index) {
        return values.get(index);
    }

    @Override
    public LongList mutableLongCopyWithCapacity(int capacity) {
        LongArrayList copy = new LongArrayList();
        copy.values.addAll(values);
        return copy;
    }

    @Override
    public ProtoList<Long> mutableCopyWithCapacity(int capacity) {
        return mutableLongCopyWithCapacity(capacity);
    }
}
