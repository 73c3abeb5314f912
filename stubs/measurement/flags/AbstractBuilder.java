package measurement.flags;

/* Stand-in: part of the protobuf-lite runtime that the SDK code decompiled into measurement.flags (MessageBase, Extension, IntArrayList) calls; the app has no generated messages, so it holds what those calls need and no schema of its own. */
public abstract class AbstractBuilder implements ProtoMessageBuilder, Cloneable {
    public abstract AbstractBuilder mergeFromInput(CodedInput input, ExtensionRegistry extensionRegistry) throws java.io.IOException;

    public abstract ProtoMessage getDefaultInstanceForType();

    public abstract AbstractBuilder internalMergeFrom(AbstractMessage message);

    public abstract AbstractBuilder mergeFromBytes(byte[] bytes, int offset, int length, ExtensionRegistry extensionRegistry) throws com.google.android.gms.internal.measurement.zzfi;

    public abstract AbstractBuilder cloneBuilder();

    public abstract boolean isInitialized();
}
