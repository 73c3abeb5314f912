/*
 * Bridges OaidListener to TgpaOaidReporter. Each obtained OAID is logged and stored in the
 * reporter's static field. It is then sent to the reporter's Callback under the key "OAID" when
 * both the callback and the stored value are non-null.
 */
package ellelor;

public final class OaidCallbackAdapter implements OaidListener {
    public final TgpaOaidReporter reporter;

    public OaidCallbackAdapter(TgpaOaidReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void onOaidObtained(String oaid) {
        TgpaLog.logInfo("TGPA_MID", "vender oaid get success. oaid: " + oaid);
        TgpaOaidReporter.setOaid(oaid);
        // Checked after setOaid, so a null OAID skips the callback but still overwrites any
        // earlier stored value.
        if (TgpaOaidReporter.getCallback(reporter) != null && TgpaOaidReporter.getOaid() != null) {
            TgpaOaidReporter.getCallback(reporter).getInfo("OAID", TgpaOaidReporter.getOaid());
        }
    }
}
