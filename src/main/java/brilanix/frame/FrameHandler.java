package brilanix.frame;

/**
 * Define behavior of how to receive camera frames.
 */
public interface FrameHandler {

    /**
     * Add specific {@link FrameListener}
     */
    void addListener(FrameListener listener);

    /**
     * Remove specific {@link FrameListener}
     */
    void removeListener(FrameListener l);

    /**
     * Clear all listeners registered
     */
    void clearListeners();

    /**
     * Start to receive camera frames.
     */
    void start();

    /**
     * Stop to receive camera frames.
     */
    void stop();
}
