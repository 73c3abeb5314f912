/*
 * Process-wide holder of three boolean scan flags, all false until set; getInstance always returns
 * the same instance. The setter parameters are named autofocus and predict for focus and enabled.
 */
package app.ocr.config;

public class ScanFlags {
    public boolean enabled;
    public boolean focus;
    public boolean crop;

    /**
     * The nested holder creates the instance on first access, and JVM class initialization makes
     * that creation thread-safe.
     */
    public static class SingletonHolder {
        public static final ScanFlags INSTANCE = new ScanFlags();

        public static ScanFlags getInstance() {
            return INSTANCE;
        }
    }

    public static ScanFlags getInstance() {
        return SingletonHolder.getInstance();
    }

    public boolean getEnabled() {
        return enabled;
    }

    public boolean getFocus() {
        return focus;
    }

    public boolean getCrop() {
        return crop;
    }

    public void setFocus(boolean autofocus) {
        this.focus = autofocus;
    }

    public void setEnabled(boolean predict) {
        this.enabled = predict;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }
}
