package common.app.core.event.model;

/**
 * Posted on EventBus once step counting was switched on (get_is_open_setp stored): the main screen
 * starts counting.
 */
public class OpenStepEvent {
}
