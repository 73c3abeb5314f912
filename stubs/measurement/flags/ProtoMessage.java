package measurement.flags;

/* Stand-in: part of the protobuf-lite runtime that the SDK code decompiled into measurement.flags (MessageBase, Extension, IntArrayList) calls; the app has no generated messages, so it holds what those calls need and no schema of its own. */
public interface ProtoMessage extends ProtoEntity {
    ProtoMessageBuilder newBuilderForType();

    ProtoMessageBuilder toBuilder();

    void writeTo(com.google.android.gms.internal.measurement.zzee output) throws java.io.IOException;

    int getSerializedSize();

    ProtoMessage getDefaultInstanceForType();

    boolean isInitialized();

    Object clone() throws CloneNotSupportedException;

    ProtoMessage mergeFrom(CodedInput input) throws java.io.IOException;
}
