package measurement.flags;

/* Stand-in: part of the protobuf-lite runtime that the SDK code decompiled into measurement.flags (MessageBase, Extension, IntArrayList) calls; the app has no generated messages, so it holds what those calls need and no schema of its own. */
public abstract class AbstractMessage<M extends AbstractMessage<M, B>, B> implements ProtoMessage {
    public int memoizedHashCode = 0;

    public abstract void setMemoizedSerializedSize(int size);

    public abstract int getMemoizedSerializedSize();

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public ProtoMessage mergeFrom(CodedInput input) throws java.io.IOException {
        return ((AbstractBuilder) toBuilder()).mergeFromInput(input, new ExtensionRegistry()).buildMessage();
    }
}
