// Stand-in for the Baidu ad SDK's core: what a template registers with the dispatcher for one event
// type.
package ad.splash.core;

public interface EventListener {

    void onEvent(AdEvent event);
}
