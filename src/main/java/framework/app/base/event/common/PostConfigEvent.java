package framework.app.base.event.common;

/**
 * Posted on EventBus after the user's post config (open_submit_video) was saved into the app
 * configs; the home tab shows or hides its release button.
 */
public class PostConfigEvent {
}
