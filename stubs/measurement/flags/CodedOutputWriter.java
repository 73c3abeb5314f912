package measurement.flags;

/* Stand-in: part of the protobuf-lite runtime that the SDK code decompiled into measurement.flags (MessageBase, Extension, IntArrayList) calls; the app has no generated messages, so it holds what those calls need and no schema of its own. */
public final class CodedOutputWriter {
    public final com.google.android.gms.internal.measurement.zzee output;

    public CodedOutputWriter(com.google.android.gms.internal.measurement.zzee output) {
        this.output = output;
    }

    public static CodedOutputWriter forCodedOutput(com.google.android.gms.internal.measurement.zzee output) {
        return new CodedOutputWriter(output);
    }
}
