package lib.data.core.event.push;

/**
 * Posted on EventBus when a push message arrived; the message lists reload.
 */
public class PushMessageEvent {
}
