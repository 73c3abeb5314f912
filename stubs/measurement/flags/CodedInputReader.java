package measurement.flags;

/* Stand-in: part of the protobuf-lite runtime that the SDK code decompiled into measurement.flags (MessageBase, Extension, IntArrayList) calls; the app has no generated messages, so it holds what those calls need and no schema of its own. */
public final class CodedInputReader {
    public final CodedInput input;

    public CodedInputReader(CodedInput input) {
        this.input = input;
    }

    public static CodedInputReader forCodedInput(CodedInput input) {
        return new CodedInputReader(input);
    }
}
