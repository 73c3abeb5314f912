/*
 * Holds one extension's content in one of two forms: raw unknown fields, each a tag plus bytes, or
 * a parsed value tied to a descriptor. Raw fields serialize as each tag varint followed by its
 * bytes, and getSerializedSize counts the same lengths so toByteArray can allocate an exact
 * buffer. copy deep-copies arrays and messages, while equals compares like forms directly and
 * otherwise falls back to serialized bytes, which hashCode also hashes.
 */
package measurement.flags;

import com.google.android.gms.internal.measurement.zzit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class Extension implements Cloneable {

    /**
     * equals treats two parsed values as unequal unless both point to the same descriptor
     * instance.
     */
    public ExtensionDescriptor<?, ?> descriptor;

    /**
     * Parsed content; addField merges into it only once fields has been set to null.
     */
    public Object value;

    /**
     * Raw fields in arrival order; starts empty, and a null list sends addField down the parsed
     * path instead of appending.
     */
    public List<UnknownField> fields = new ArrayList();

    /**
     * The buffer is sized by getSerializedSize, so that method and writeTo must count exactly the
     * same bytes.
     */
    private final byte[] toByteArray() throws IOException {
        byte[] result = new byte[getSerializedSize()];
        writeTo(CodedOutput.newInstance(result));
        return result;
    }

    /**
     * The new list holds the same UnknownField objects, while value is cloned by runtime type;
     * byte[][] and ProtoMessage[] are cloned element by element so no nested array or message is
     * shared. A value of any type not listed leaves the copy's value null.
     */
    private final Extension copy() {
        Extension extension = new Extension();
        try {
            extension.descriptor = this.descriptor;
            if (this.fields == null) {
                extension.fields = null;
            } else {
                extension.fields.addAll(this.fields);
            }
            Object obj = this.value;
            if (obj != null) {
                if (obj instanceof ProtoMessage) {
                    extension.value = (ProtoMessage) ((ProtoMessage) obj).clone();
                } else {
                    int i = 0;
                    if (obj instanceof byte[]) {
                        extension.value = ((byte[]) obj).clone();
                    } else {
                        int j = 0;
                        if (obj instanceof byte[][]) {
                            byte[][] arrays = (byte[][]) obj;
                            byte[][] arrayCopies = new byte[arrays.length][];
                            extension.value = arrayCopies;
                            while (j < arrays.length) {
                                arrayCopies[j] = arrays[j].clone();
                                j++;
                            }
                        } else if (obj instanceof boolean[]) {
                            extension.value = ((boolean[]) obj).clone();
                        } else if (obj instanceof int[]) {
                            extension.value = ((int[]) obj).clone();
                        } else if (obj instanceof long[]) {
                            extension.value = ((long[]) obj).clone();
                        } else if (obj instanceof float[]) {
                            extension.value = ((float[]) obj).clone();
                        } else if (obj instanceof double[]) {
                            extension.value = ((double[]) obj).clone();
                        } else if (obj instanceof ProtoMessage[]) {
                            ProtoMessage[] messages = (ProtoMessage[]) obj;
                            ProtoMessage[] messageCopies = new ProtoMessage[messages.length];
                            extension.value = messageCopies;
                            while (true) {
                                ProtoMessage[] source = (ProtoMessage[]) obj;
                                if (i >= source.length) {
                                    break;
                                }
                                messageCopies[i] = (ProtoMessage) source[i].clone();
                                i++;
                            }
                        }
                    }
                }
            }
            return extension;
        } catch (CloneNotSupportedException e) {
            // Rethrown unchecked, since copy declares no checked exception.
            throw new AssertionError(e);
        }
    }

    /**
     * Each raw field is written in list order as its tag varint followed by its stored bytes,
     * unchanged.
     */
    public final void writeTo(CodedOutput output) throws IOException {
        if (this.value != null) {
            throw new NoSuchMethodError();
        } else {
            for (UnknownField field : this.fields) {
                output.writeVarint(field.tag);
                output.writeRawBytes(field.bytes);
            }
        }
    }

    /**
     * While fields is non-null the field is only appended. Otherwise, for a parsed ProtoMessage,
     * the bytes are read as a varint length and merged only when that length plus the varint's own
     * size spans the whole array: six bytes starting with length 5, a one-byte varint, pass, while
     * length 4 fails.
     */
    public final void addField(UnknownField field) throws IOException {
        List<UnknownField> list = this.fields;
        if (list != null) {
            list.add(field);
        } else if (this.value instanceof ProtoMessage) {
            byte[] bytes = field.bytes;
            CodedInput input = CodedInput.newInstance(bytes, 0, bytes.length);
            int length = input.readVarint();
            // the payload must hold exactly one length-prefixed message
            if (length == bytes.length - CodedOutput.computeLengthSize(length)) {
                // mergeFrom's result is stored back into value, and fields stays null so later
                // fields take this same path.
                this.value = ((ProtoMessage) this.value).mergeFrom(input);
                descriptor = descriptor;
                this.fields = null;
                return;
            }
            // A length that leaves bytes over or runs short rejects the field with an exception.
            throw zzit.zzxd();
        } else if (this.value instanceof ProtoMessage[]) {
            Collections.singletonList(field);
            throw new NoSuchMethodError();
        } else if (this.value instanceof LiteMessage) {
            Collections.singletonList(field);
            throw new NoSuchMethodError();
        }
        else if (this.value instanceof LiteMessage[]) {
            Collections.singletonList(field);
            throw new NoSuchMethodError();
        }
        else {
            Collections.singletonList(field);
            throw new NoSuchMethodError();
        }
    }

    /**
     * Mirrors writeTo: per field, the varint size of its tag plus its byte count, so tag 8 with 3
     * bytes adds 1 + 3 = 4; an empty list gives 0.
     */
    public final int getSerializedSize() {
        if (this.value != null) {
            throw new NoSuchMethodError();
        }
        int i = 0;
        for (UnknownField field : this.fields) {
            i += CodedOutput.computeVarintSize(field.tag) + 0 + field.bytes.length;
        }
        return i;
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return copy();
    }

    /**
     * Both parsed needs the same descriptor instance, then value equality, with array values
     * compared by content; both raw compares the lists; any other mix compares serialized bytes.
     */
    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Extension)) {
            return false;
        }
        Extension other = (Extension) o;
        if (this.value != null && other.value != null) {
            ExtensionDescriptor<?, ?> ownDescriptor = this.descriptor;
            if (ownDescriptor != other.descriptor) {
                return false;
            }
            if (!ownDescriptor.type.isArray()) {
                return this.value.equals(other.value);
            }
            Object obj = this.value;
            if (obj instanceof byte[]) {
                return Arrays.equals((byte[]) obj, (byte[]) other.value);
            }
            if (obj instanceof int[]) {
                return Arrays.equals((int[]) obj, (int[]) other.value);
            }
            if (obj instanceof long[]) {
                return Arrays.equals((long[]) obj, (long[]) other.value);
            }
            if (obj instanceof float[]) {
                return Arrays.equals((float[]) obj, (float[]) other.value);
            }
            if (obj instanceof double[]) {
                return Arrays.equals((double[]) obj, (double[]) other.value);
            }
            if (obj instanceof boolean[]) {
                return Arrays.equals((boolean[]) obj, (boolean[]) other.value);
            }
            // Object arrays such as message arrays or byte[][] are compared element by element,
            // nested arrays by content.
            return Arrays.deepEquals((Object[]) obj, (Object[]) other.value);
        } else if (this.fields != null && other.fields != null) {
            return this.fields.equals(other.fields);
        } else {
            try {
                return Arrays.equals(toByteArray(), other.toByteArray());
            } catch (IOException e) {
                // Serialization failure is rethrown unchecked, since equals cannot declare
                // IOException.
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    public final int hashCode() {
        try {
            // Hashes the serialized bytes plus a fixed offset, so contents that serialize to the
            // same bytes hash alike.
            return 527 + Arrays.hashCode(toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
