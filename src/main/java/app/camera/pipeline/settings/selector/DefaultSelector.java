/*
 * One shared, stateless instance. SizeSelectors.empty hands it out as a Selector of any element
 * type, which works because select ignores its inputs and always returns null.
 */
package app.camera.pipeline.settings.selector;

import app.camera.pipeline.settings.Selector;
import app.camera.v1.CameraSessionImpl;

import java.util.List;

/**
 * Chooses nothing, so the camera keeps the value it has.
 */
public class DefaultSelector implements Selector {
    public static final DefaultSelector INSTANCE = new DefaultSelector();

    @Override
    public Object select(List options, CameraSessionImpl who) {
        return null;
    }
}
