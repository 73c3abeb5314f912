/*
 * Base for generated protocol-buffer messages. Each concrete message answers a small set of
 * operation codes through dynamicMethod: new mutable instance, new builder, default instance and
 * the initialization flag. Field-level work is delegated to the schema that SchemaRegistry returns
 * for the message; this covers parsing, merging, serializing, equality, hashing and the
 * initialization check. Parsing fills a new mutable instance and then freezes it with
 * makeImmutable. Default instances are cached per class in a concurrent map, and Builder keeps a
 * working instance that it freezes on build and copies before any later change.
 */
package measurement.flags;

import com.google.android.gms.internal.measurement.zzee;
import com.google.android.gms.internal.measurement.zzfi;
import com.google.android.gms.internal.measurement.zzhq;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class MessageBase<MessageType extends MessageBase<MessageType, BuilderType>, BuilderType extends MessageBase.Builder<MessageType, BuilderType>>
        extends AbstractMessage<MessageType, BuilderType> {
    /**
     * Keyed by message Class and filled by registerDefaultInstance or lazily by
     * getDefaultInstance; ConcurrentHashMap lets different threads look up and register without
     * external locking.
     */
    public static Map<Object, MessageBase<?, ?>> defaultInstanceMap = new ConcurrentHashMap<>();
    public UnknownFields unknownFields = UnknownFields.getDefaultInstance();
    /**
     * -1 means not yet computed, so a real size of 0 is still cached once computed.
     */
    public int memoizedSerializedSize = -1;

    public static <T extends MessageBase<T, ?>> T parsePartialFrom(T defaultInstance, CodedInput input, ExtensionRegistry extensionRegistry) throws zzfi {
        // Parsing targets a new mutable instance obtained from the default, not the default
        // itself.
        MessageBase result = (MessageBase) defaultInstance.dynamicMethod(MethodToInvoke.NEW_MUTABLE_INSTANCE, null, null);
        try {
            SchemaRegistry.getInstance().schemaForMessage(result).mergeFromReader(result, CodedInputReader.forCodedInput(input), extensionRegistry);
            result.makeImmutable();
            return (T) result;
        } catch (IOException e) {
            if (e.getCause() instanceof zzfi) {
                throw (zzfi) e.getCause();
            }
            throw new zzfi(e.getMessage()).zzg(result);
        } catch (RuntimeException e) {
            if (e.getCause() instanceof zzfi) {
                throw (zzfi) e.getCause();
            }
            throw e;
        }
    }

    public static <T extends MessageBase<T, ?>> T parseFrom(T defaultInstance, byte[] bytes, ExtensionRegistry extensionRegistry) throws zzfi {
        MessageBase result = parsePartialFromBytes(defaultInstance, bytes, 0, bytes.length, extensionRegistry);
        // After the whole array is parsed, a message failing isInitialized is rejected; the zzhq
        // is built only to supply the message text for the thrown zzfi.
        if (result != null && !result.isInitialized()) {
            RuntimeException e = new zzhq(result);
            throw new zzfi(e.getMessage()).zzg(result);
        }
        return (T) result;
    }

    public static <T extends MessageBase<T, ?>> T parsePartialFromBytes(T defaultInstance, byte[] bytes, int offset, int length, ExtensionRegistry extensionRegistry) throws zzfi {
        MessageBase result = (MessageBase) defaultInstance.dynamicMethod(MethodToInvoke.NEW_MUTABLE_INSTANCE, null, null);
        try {
            SchemaRegistry.getInstance().schemaForMessage(result).mergeFromBytes(result, bytes, 0, length, new ParseContext(extensionRegistry));
            result.makeImmutable();
            // a freshly parsed message must not carry a memoized hash code
            if (result.memoizedHashCode != 0) {
                throw new RuntimeException();
            }
            return (T) result;
        } catch (IOException e) {
            if (e.getCause() instanceof zzfi) {
                throw (zzfi) e.getCause();
            }
            throw new zzfi(e.getMessage()).zzg(result);
        } catch (IndexOutOfBoundsException e) {
            throw zzfi.zzut().zzg(result);
        }
    }

    public static <E> ProtoList<E> mutableCopy(ProtoList<E> list) {
        int size = list.size();
        // Doubles the size for growth headroom and uses 10 for an empty list: size 0 gives
        // capacity 10, size 6 gives 12.
        return list.mutableCopyWithCapacity(size == 0 ? 10 : size << 1);
    }

    public static LongList mutableLongCopy(LongList list) {
        int size = list.size();
        // Same sizing rule as mutableCopy, applied to the unboxed long copy.
        return list.mutableLongCopyWithCapacity(size == 0 ? 10 : size << 1);
    }

    public static Object newMessageInfo(ProtoMessage defaultInstance, String info, Object[] objects) {
        return new MessageInfoData(defaultInstance, info, objects);
    }

    /**
     * An unchecked exception or Error thrown by the invoked method is rethrown as itself. A
     * checked one is wrapped in RuntimeException, and so is an access failure.
     */
    public static Object invokeOrDie(Method method, Object target, Object... args) {
        try {
            return method.invoke(target, args);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Couldn't use Java reflection to implement protocol message reflection.", e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException("Unexpected exception thrown by generated accessor method.", cause);
        }
    }

    public static final <T extends MessageBase<T, ?>> boolean computeIsInitialized(T message, boolean shouldMemoize) {
        // The memoized byte is 1 for known initialized and 0 for known uninitialized; any other
        // value falls through to a full schema check.
        byte initialized = (Byte) message.dynamicMethod(MethodToInvoke.GET_IS_INITIALIZED, null, null);
        if (initialized == 1) {
            return true;
        }
        if (initialized == 0) {
            return false;
        }
        boolean result = SchemaRegistry.getInstance().schemaForMessage(message).isInitialized(message);
        if (shouldMemoize) {
            // Records the outcome by passing the message itself for true and null for false.
            message.dynamicMethod(MethodToInvoke.SET_IS_INITIALIZED, result ? message : null, null);
        }
        return result;
    }

    public static <T extends MessageBase<?, ?>> void registerDefaultInstance(Class<T> messageType, T defaultInstance) {
        defaultInstanceMap.put(messageType, defaultInstance);
    }

    public static <T extends MessageBase<?, ?>> T getDefaultInstance(Class<T> messageType) {
        MessageBase defaultInstance = defaultInstanceMap.get(messageType);
        // On a miss, Class.forName with initialize set to true runs the class's static
        // initializer, which can call registerDefaultInstance, and then the map is checked again.
        if (defaultInstance == null) {
            try {
                Class.forName(messageType.getName(), true, messageType.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("Class initialization cannot fail.", e);
            }
            defaultInstance = defaultInstanceMap.get(messageType);
        }
        if (defaultInstance == null) {
            // If the instance is still missing, one is allocated through
            // UnsafeAccess.allocateInstance and asked for GET_DEFAULT_INSTANCE, and the answer is
            // cached; a null answer throws IllegalStateException.
            defaultInstance = (MessageBase) UnsafeAccess.allocateInstance(messageType).dynamicMethod(MethodToInvoke.GET_DEFAULT_INSTANCE, null, null);
            if (defaultInstance == null) {
                throw new IllegalStateException();
            }
            defaultInstanceMap.put(messageType, defaultInstance);
        }
        return (T) defaultInstance;
    }

    public static IntList emptyIntList() {
        return IntArrayList.emptyList();
    }

    public static LongList emptyLongList() {
        return LongArrayList.emptyList();
    }

    public static <E> ProtoList<E> emptyProtoList() {
        return ObjectArrayList.emptyList();
    }

    @Override
    public final ProtoMessageBuilder newBuilderForType() {
        return (Builder) dynamicMethod(MethodToInvoke.NEW_BUILDER, null, null);
    }

    @Override
    public final void writeTo(zzee output) throws IOException {
        // Looks up the schema by runtime class and writes through a writer wrapping the zzee
        // output.
        SchemaRegistry.getInstance().schemaForClass(getClass()).writeTo(this, CodedOutputWriter.forCodedOutput(output));
    }

    @Override
    public final int getSerializedSize() {
        // Computed once from the schema and then reused; setMemoizedSerializedSize can overwrite
        // the cached value.
        if (memoizedSerializedSize == -1) {
            memoizedSerializedSize = SchemaRegistry.getInstance().schemaForMessage(this).getSerializedSize(this);
        }
        return memoizedSerializedSize;
    }

    @Override
    public final ProtoMessage getDefaultInstanceForType() {
        return (MessageBase) dynamicMethod(MethodToInvoke.GET_DEFAULT_INSTANCE, null, null);
    }

    @Override
    public final ProtoMessageBuilder toBuilder() {
        // Starts from an empty builder for this type and merges this message in, so the builder
        // begins with this message's fields.
        Builder builder = (Builder) dynamicMethod(MethodToInvoke.NEW_BUILDER, null, null);
        builder.mergeFrom(this);
        return builder;
    }

    @Override
    public final void setMemoizedSerializedSize(int memoizedSerializedSize) {
        this.memoizedSerializedSize = memoizedSerializedSize;
    }

    @Override
    public final int getMemoizedSerializedSize() {
        return memoizedSerializedSize;
    }

    public final <MessageType extends MessageBase<MessageType, BuilderType>, BuilderType extends Builder<MessageType, BuilderType>> BuilderType createBuilder() {
        return (BuilderType) dynamicMethod(MethodToInvoke.NEW_BUILDER, null, null);
    }

    public final void makeImmutable() {
        SchemaRegistry.getInstance().schemaForMessage(this).makeImmutable(this);
    }

    public final BuilderType toTypedBuilder() {
        Builder builder = (Builder) dynamicMethod(MethodToInvoke.NEW_BUILDER, null, null);
        builder.mergeFrom(this);
        return (BuilderType) builder;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Checks against the default instance's class, so only objects of this concrete message
        // type can compare equal; the field comparison is left to the schema.
        if (!((MessageBase) dynamicMethod(MethodToInvoke.GET_DEFAULT_INSTANCE, null, null)).getClass().isInstance(other)) {
            return false;
        }
        return SchemaRegistry.getInstance().schemaForMessage(this).isEqual(this, (MessageBase) other);
    }

    @Override
    public int hashCode() {
        // Zero means not yet computed, so a message whose computed hash is 0 is rehashed on every
        // call.
        int hashCode = this.memoizedHashCode;
        if (hashCode != 0) {
            return hashCode;
        }
        return this.memoizedHashCode = SchemaRegistry.getInstance().schemaForMessage(this).computeHashCode(this);
    }

    @Override
    public final boolean isInitialized() {
        // Memoizes the answer, unlike Builder.isInitialized.
        return computeIsInitialized((MessageType) this, true);
    }

    @Override
    public String toString() {
        // Passes super.toString() along with the message to MessagePrinter.print.
        return MessagePrinter.print(this, super.toString());
    }

    /**
     * Single dispatch point for the MethodToInvoke codes, with arg0 and arg1 used per code; for
     * example, SET_IS_INITIALIZED takes the message or null in arg0.
     */
    public abstract Object dynamicMethod(int methodToInvoke, Object arg0, Object arg1);

    public static final class DefaultInstanceParser<T extends MessageBase<T, ?>> extends AbstractParser {
        public final T defaultInstance;

        public DefaultInstanceParser(T defaultInstance) {
            this.defaultInstance = defaultInstance;
        }

        @Override
        public final Object parsePartial(CodedInput input, ExtensionRegistry extensionRegistry) throws zzfi {
            // Reads a message from the input based on the stored default instance, without the
            // isInitialized check that parseFrom applies.
            return MessageBase.parsePartialFrom(defaultInstance, input, extensionRegistry);
        }
    }

    public static final class MessageExtension<ContainingType extends ProtoMessage, Type> extends ExtensionBase<ContainingType, Type> {}

    public abstract static class MessageWithExtensions<MessageType extends MessageBase.MessageWithExtensions<MessageType, BuilderType>, BuilderType extends MessageBase.Builder<MessageType, BuilderType>>
            extends MessageBase<MessageType, BuilderType> implements ExtensionsHolder {
        /**
         * Starts as the set from ExtensionFieldSet.emptySet(); ensureExtensionsMutable swaps in a
         * clone once the current set reports immutable.
         */
        public ExtensionFieldSet<Object> extensions = ExtensionFieldSet.emptySet();

        public final ExtensionFieldSet<Object> ensureExtensionsMutable() {
            try {
                // Only a set that reports immutable is cloned, so later writes go to the clone; a
                // clone failure is rethrown unchecked.
                if (extensions.isImmutable()) {
                    extensions = (ExtensionFieldSet) extensions.clone();
                }
                return extensions;
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        // Rethrows any throwable, checked or not, without declaring it.
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    public static class Builder<MessageType extends MessageBase<MessageType, BuilderType>, BuilderType extends Builder<MessageType, BuilderType>>
            extends AbstractBuilder {
        public final MessageType defaultInstance;
        /**
         * The working message: while isBuilt is true it has been returned frozen by buildPartial,
         * and copyOnWrite replaces it before the next change.
         */
        public MessageType instance;
        public boolean isBuilt;

        public Builder(MessageType defaultInstance) {
            this.defaultInstance = defaultInstance;
            // Each builder starts from a new mutable instance rather than from the default itself.
            instance = (MessageType) defaultInstance.dynamicMethod(MethodToInvoke.NEW_MUTABLE_INSTANCE, null, null);
            isBuilt = false;
        }

        public static void mergeFromInstance(MessageBase dest, MessageBase src) {
            SchemaRegistry.getInstance().schemaForMessage(dest).mergeMessage(dest, src);
        }

        private final BuilderType doMergeFrom(CodedInput input, ExtensionRegistry extensionRegistry) throws IOException {
            // Keeps a message already returned by build from being modified by this merge.
            copyOnWrite();
            try {
                SchemaRegistry.getInstance().schemaForMessage(instance).mergeFromReader(instance, CodedInputReader.forCodedInput(input), extensionRegistry);
                return (BuilderType) this;
            } catch (RuntimeException e) {
                // I/O failures that arrive wrapped in a RuntimeException are unwrapped back to
                // IOException.
                if (e.getCause() instanceof IOException) {
                    throw (IOException) e.getCause();
                }
                throw e;
            }
        }

        private final BuilderType doMergeFromBytes(byte[] bytes, int offset, int length, ExtensionRegistry extensionRegistry) throws zzfi {
            copyOnWrite();
            try {
                SchemaRegistry.getInstance().schemaForMessage(instance).mergeFromBytes(instance, bytes, 0, length, new ParseContext(extensionRegistry));
                return (BuilderType) this;
            } catch (zzfi e) {
                throw e;
            } catch (IndexOutOfBoundsException e) {
                throw zzfi.zzut();
            } catch (IOException e) {
                throw new RuntimeException("Reading from byte array should not throw IOException.", e);
            }
        }

        @Override
        public final AbstractBuilder mergeFromInput(CodedInput input, ExtensionRegistry extensionRegistry) throws IOException {
            return doMergeFrom(input, extensionRegistry);
        }

        @Override
        public final ProtoMessage getDefaultInstanceForType() {
            return defaultInstance;
        }

        @Override
        public final AbstractBuilder internalMergeFrom(AbstractMessage message) {
            return mergeFrom((MessageType) (MessageBase) message);
        }

        @Override
        public final AbstractBuilder mergeFromBytes(byte[] bytes, int offset, int length, ExtensionRegistry extensionRegistry) throws zzfi {
            return doMergeFromBytes(bytes, 0, length, extensionRegistry);
        }

        @Override
        public final AbstractBuilder cloneBuilder() {
            try {
                // The CloneNotSupportedException that clone declares is rethrown through
                // sneakyThrow without wrapping.
                return (Builder) clone();
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        public final BuilderType mergeFrom(MessageType message) {
            copyOnWrite();
            mergeFromInstance(instance, message);
            return (BuilderType) this;
        }

        public MessageType buildPartial() {
            // Idempotent: later calls return the same frozen instance until copyOnWrite creates a
            // new one.
            if (isBuilt) {
                return instance;
            }
            instance.makeImmutable();
            isBuilt = true;
            return instance;
        }

        // Replaces a built (immutable) instance with a mutable copy before changes.
        public final void copyOnWrite() {
            if (isBuilt) {
                // For example, after build() and then mergeFrom(m), the built message keeps its
                // fields while the builder continues on this fresh copy.
                MessageBase copy = (MessageBase) instance.dynamicMethod(MethodToInvoke.NEW_MUTABLE_INSTANCE, null, null);
                mergeFromInstance(copy, instance);
                instance = (MessageType) copy;
                isBuilt = false;
            }
        }

        public final MessageType build() {
            MessageBase result = (MessageBase) buildPartialMessage();
            // Unlike buildPartial, this refuses a result that fails isInitialized by throwing
            // zzhq.
            if (!result.isInitialized()) {
                throw new zzhq(result);
            }
            return (MessageType) result;
        }

        @Override
        public ProtoMessage buildPartialMessage() {
            return buildPartial();
        }

        @Override
        public ProtoMessage buildMessage() {
            return build();
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            // Creates a new builder and merges in buildPartial's result; this also marks the
            // current builder built, so its next change copies first.
            Builder builder = (Builder) defaultInstance.dynamicMethod(MethodToInvoke.NEW_BUILDER, null, null);
            builder.mergeFrom((MessageBase) buildPartialMessage());
            return builder;
        }

        @Override
        public final boolean isInitialized() {
            // No memoization here, because the working instance can still change.
            return MessageBase.computeIsInitialized(instance, false);
        }

        // Rethrows any throwable, checked or not, without declaring it.
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    // Operation codes passed to dynamicMethod, plus two further two-valued code sets.
    public static final class MethodToInvoke {
        public static final int GET_IS_INITIALIZED;
        public static final int SET_IS_INITIALIZED;
        public static final int BUILD_MESSAGE_INFO;
        public static final int NEW_MUTABLE_INSTANCE;
        public static final int NEW_BUILDER;
        public static final int GET_DEFAULT_INSTANCE;
        public static final int GET_PARSER;
        public static final int SYNTAX_PROTO2;
        public static final int SYNTAX_PROTO3;
        public static final int FIRST_VARIANT;
        public static final int SECOND_VARIANT;
        public static final int[] METHOD_VALUES;
        public static final int[] SYNTAX_VALUES;
        public static final int[] VARIANT_VALUES;

        static {
            SYNTAX_PROTO2 = 1;
            GET_IS_INITIALIZED = 1;
            SET_IS_INITIALIZED = 2;
            BUILD_MESSAGE_INFO = 3;
            NEW_MUTABLE_INSTANCE = 4;
            GET_DEFAULT_INSTANCE = 6;
            NEW_BUILDER = 5;
            GET_PARSER = 7;
            SYNTAX_PROTO3 = 2;
            FIRST_VARIANT = 1;
            SECOND_VARIANT = 2;
            METHOD_VALUES = new int[]{1, 2, 3, 4, 5, 6, 7};
            SYNTAX_VALUES = new int[]{1, 2};
            VARIANT_VALUES = new int[]{1, 2};
        }

        public static int[] values() {
            // Returns a copy so that callers cannot alter METHOD_VALUES.
            return METHOD_VALUES.clone();
        }
    }
}
