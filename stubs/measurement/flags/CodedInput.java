package measurement.flags;

/* Stand-in: part of the protobuf-lite runtime that the SDK code decompiled into measurement.flags (MessageBase, Extension, IntArrayList) calls; the app has no generated messages, so it holds what those calls need and no schema of its own. */
public final class CodedInput {
    public final byte[] buffer;
    public int position;
    public final int limit;

    public CodedInput(byte[] buffer, int offset, int length) {
        this.buffer = buffer;
        this.position = offset;
        this.limit = offset + length;
    }

    public static CodedInput newInstance(byte[] buffer, int offset, int length) {
        return new CodedInput(buffer, offset, length);
    }

    public int readVarint() throws java.io.IOException {
        int result = 0;
        // Reads at most five bytes, so a negative int32 written as protobuf's ten-byte varint
        // throws here, while protobuf's CodedInputStream accepts it.
        for (int shift = 0; shift < 32; shift += 7) {
            if (position >= limit) {
                throw com.google.android.gms.internal.measurement.zzfi.zzut();
            }
            byte b = buffer[position++];
            result |= (b & 0x7f) << shift;
            if (b >= 0) {
                return result;
            }
        }
        throw new com.google.android.gms.internal.measurement.zzfi("CodedInputStream encountered a malformed varint.");
    }
}
