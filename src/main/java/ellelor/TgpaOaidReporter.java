/*
 * Stores one Callback per instance and the last OAID in a static field that all instances share.
 * The static accessors let OaidCallbackAdapter write and read that field. reportCode sends a
 * numeric status as the "OAID" value; for example, code 3 is sent as "3".
 */
package ellelor;

import com.tencent.tgpa.simple.Callback;

public final class TgpaOaidReporter {
    public Callback callback;
    public static String oaid;

    public TgpaOaidReporter(Callback callback) {
        this.callback = callback;
    }

    /**
     * Throws NullPointerException when reporter is null.
     */
    public static Callback getCallback(TgpaOaidReporter reporter) {
        return reporter.callback;
    }

    public static String setOaid(String theOaid) {
        oaid = theOaid;
        return theOaid;
    }

    public static String getOaid() {
        return oaid;
    }

    public static String getOaidOrDefault() {
        // A null OAID reads as "0", so callers see "0" until one is stored.
        return oaid != null ? oaid : "0";
    }

    public final void reportCode(int code) {
        if (callback != null) {
            callback.getInfo("OAID", String.valueOf(code));
        }
    }
}
