package measurement.flags;

/* Stand-in: part of the protobuf-lite runtime that the SDK code decompiled into measurement.flags (MessageBase, Extension, IntArrayList) calls; the app has no generated messages, so it holds what those calls need and no schema of its own. */
public final class CodedOutput {
    public final byte[] buffer;
    public int position;

    public CodedOutput(byte[] buffer) {
        this.buffer = buffer;
    }

    public static CodedOutput newInstance(byte[] buffer) {
        return new CodedOutput(buffer);
    }

    public static int computeVarintSize(int value) {
        int size = 1;
        while ((value & ~0x7f) != 0) {
            size++;
            value >>>= 7;
        }
        return size;
    }

    public static int computeLengthSize(int length) {
        return computeVarintSize(length);
    }

    public void writeVarint(int value) {
        while ((value & ~0x7f) != 0) {
            buffer[position++] = (byte) ((value & 0x7f) | 0x80);
            value >>>= 7;
        }
        buffer[position++] = (byte) value;
    }

    public void writeRawBytes(byte[] bytes) {
        // Writing past the buffer throws ArrayIndexOutOfBoundsException here, where protobuf's
        // CodedOutputStream throws OutOfSpaceException.
        System.arraycopy(bytes, 0, buffer, position, bytes.length);
        position += bytes.length;
    }
}
