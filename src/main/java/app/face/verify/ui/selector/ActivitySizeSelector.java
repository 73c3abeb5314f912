/*
 * Picks the camera fps range with the widest span whose maximum does not exceed the display
 * refresh rate.
 */
package app.face.verify.ui.selector;

import android.app.Activity;

import app.camera.pipeline.settings.Selector;
import app.camera.pipeline.settings.model.CameraFpsRange;
import app.camera.v1.CameraSessionImpl;

import java.util.List;

/**
 * Preview frame rate: the widest range that reaches no higher than the activity's display refreshes.
 */
public class ActivitySizeSelector implements Selector<CameraFpsRange> {
    private final Activity activity;

    public ActivitySizeSelector(Activity activity) {
        this.activity = activity;
    }

    @Override
    public CameraFpsRange select(List<CameraFpsRange> options, CameraSessionImpl who) {
        // Ranges are in thousandths of frames per second, so 60 Hz gives 60000. With
        // [15000,30000], [30000,30000] and [7000,60000], all three fit and the last, spanning
        // 53000, wins. At 50 Hz it drops out and [15000,30000] wins.
        int limit = (int) (activity.getWindowManager().getDefaultDisplay().getRefreshRate() * 1000);
        CameraFpsRange chosen = null;
        if (options != null) {
            for (CameraFpsRange range : options) {
                // A range with the same span as the current choice does not replace it, so the
                // earlier one stays; no fitting range, or null options, gives null.
                if (range.getMax() <= limit && (chosen == null || range.getMax() - range.getMin() > chosen.getMax() - chosen.getMin())) {
                    chosen = range;
                }
            }
        }
        return chosen;
    }
}
