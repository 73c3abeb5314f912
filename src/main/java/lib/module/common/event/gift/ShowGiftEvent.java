package lib.module.common.event.gift;

/**
 * Posted on EventBus to open the live room's gift panel (e.g. from the contribution ranking).
 */
public class ShowGiftEvent {
}
