package brilanix.frame;

/**
 * Listen camera frames.
 */
public interface FrameListener {

    /**
     * Receive frame.
     *
     * @param frame the frame received from camera.
     */
    void onFrame(Frame frame);
}
