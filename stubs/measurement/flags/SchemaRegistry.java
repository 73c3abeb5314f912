package measurement.flags;

/* Stand-in: part of the protobuf-lite runtime that the SDK code decompiled into measurement.flags (MessageBase, Extension, IntArrayList) calls; the app has no generated messages, so it holds what those calls need and no schema of its own. */
public final class SchemaRegistry {
    public static final SchemaRegistry INSTANCE = new SchemaRegistry();

    /** A message of no fields: nothing to read, write or compare but its class. */
    public static final class Schema<T> {
        /**
         * Every schema here is a message with no fields, so parsing ignores its input and writing
         * emits nothing, unlike protobuf-lite's schemas, which read and write each field.
         */
        public void mergeFromReader(T message, CodedInputReader reader, ExtensionRegistry extensionRegistry) throws java.io.IOException {
        }

        public void mergeFromBytes(T message, byte[] bytes, int offset, int length, ParseContext context) throws java.io.IOException {
        }

        public void makeImmutable(T message) {
        }

        public boolean isInitialized(T message) {
            return true;
        }

        public void writeTo(T message, CodedOutputWriter writer) throws java.io.IOException {
        }

        public int getSerializedSize(T message) {
            return 0;
        }

        public boolean isEqual(T message, T other) {
            return message.getClass() == other.getClass();
        }

        public int computeHashCode(T message) {
            return message.getClass().getName().hashCode();
        }

        public void mergeMessage(T message, T other) {
        }
    }

    public static SchemaRegistry getInstance() {
        return INSTANCE;
    }

    public <T> Schema<T> schemaForMessage(T message) {
        return new Schema<>();
    }

    public Schema<Object> schemaForClass(Class<?> type) {
        return new Schema<>();
    }
}
