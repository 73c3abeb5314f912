/*
 * Holds an ordered list of ParasConfigurator without duplicates and applies them to a session's
 * camera one by one. Each configurator edits a fresh Camera.Parameters that is committed on its
 * own, so a rejected set is rolled back without undoing earlier ones.
 */
package app.camera.v1;

import android.hardware.Camera;

import camera.log.CameraLog;

import java.util.ArrayList;
import java.util.List;

public class V1ParasOperator {

    public static final String TAG = "V1ParasOperator";

    public List<ParasConfigurator> listeners = new ArrayList<>();

    // Applies each configurator on its own and rolls back to the previous parameters on failure.
    public void applyConfig(CameraSessionImpl data) {
        Camera camera = data.getCamera();

        for (int i = 0; i < listeners.size(); i++) {

            // Fetched separately from parameters so configure's edits cannot reach the rollback
            // copy.
            Camera.Parameters oldParas = camera.getParameters();

            Camera.Parameters parameters = camera.getParameters();
            // configure runs outside the try, so an exception it throws stops the loop and
            // propagates.
            listeners.get(i).configure(parameters, data);
            try {
                camera.setParameters(parameters);
                CameraLog.debug(TAG, "set config success.");
            } catch (Exception e) {
                CameraLog.warn(TAG, "set config failed,rollback:" + oldParas);
                e.printStackTrace();

                // A failure does not stop the loop; the next configurator starts from whatever
                // parameters the camera then holds.
                if (oldParas != null) {
                    try {
                        camera.setParameters(oldParas);
                    } catch (Exception e1) {
                        CameraLog.warn(TAG, "set origin config failed:" + i + "," + e1.getMessage());
                        e1.printStackTrace();
                    }
                }
            }
        }
    }

    public void addListener(ParasConfigurator configurator) {
        if (configurator == null) {
            return;
        }
        // Duplicates are judged by equals, so an equal configurator is added only once.
        if (listeners.contains(configurator)) {
            return;
        }

        listeners.add(configurator);
    }

    public void removeListener(ParasConfigurator configurator) {
        if (configurator == null) {
            return;
        }

        if (listeners.contains(configurator)) {
            listeners.remove(configurator);
        }
    }
}
