package framework.app.common.event.bean;

/**
 * Posted on EventBus after the small-video category order (small_video) was saved; the small-video
 * tab rebuilds its tabs from it.
 */
public class CategoryUpdateEvent {
}
