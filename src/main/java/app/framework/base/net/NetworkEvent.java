/*
 * Event carrying one flag: whether the device is connected now.
 */
package app.framework.base.net;

/**
 * Posted on EventBus when the device's connection changes (BaseMvpFragment reloads on reconnect).
 */
public class NetworkEvent {

    public boolean connected;
}
