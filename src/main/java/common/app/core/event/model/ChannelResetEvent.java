package common.app.core.event.model;

/**
 * Posted on EventBus when the saved channel order is cleared, so the next build takes the
 * server's list.
 */
public class ChannelResetEvent {
}
