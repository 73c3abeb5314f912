/*
 * Per-device preview override. select passes to selectFixedSize, which ignores the offered sizes
 * and the session and returns 1280x720 only for one hard-coded Build.MODEL value.
 */
package app.face.ui.preview;

import app.camera.v1.CameraSessionImpl;
import app.camera.pipeline.settings.Selector;
import app.camera.pipeline.settings.size.PreviewSize;

import android.os.Build;

import java.util.List;

public class ModelPreviewSelector implements Selector {

    @Override
    public Object select (List list, CameraSessionImpl client) {
        return selectFixedSize(list, client);
    }

    /**
     * select the special size for some phones
     */
    public PreviewSize selectFixedSize (List<PreviewSize> previewSizeList, CameraSessionImpl client) {

        String model = Build.MODEL;

        if (model.equals("GT-I9508"))
            return new PreviewSize(1280, 720);

        // Null means no override for every other model.
        return null;
    }
}
