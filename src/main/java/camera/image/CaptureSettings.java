/*
 * Mutable pair of an enabled flag and a count, starting as enabled with a count of one; the
 * setters return the same instance so calls can be chained.
 */
package camera.image;

public class CaptureSettings {
    public boolean enabled = true;
    public int count = 1;

    public CaptureSettings() {
    }

    public CaptureSettings(boolean enabled, int count) {
        this.enabled = enabled;
        this.count = count;
    }

    public static CaptureSettings create(boolean enabled, int count) {
        return new CaptureSettings(enabled, count);
    }

    public CaptureSettings setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getCount() {
        return count;
    }

    /**
     * Stores the count as given; zero or negative values are not rejected here.
     */
    public CaptureSettings setCount(int count) {
        this.count = count;
        return this;
    }

}
