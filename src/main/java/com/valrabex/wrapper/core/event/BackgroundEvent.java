package com.valrabex.wrapper.core.event;

/**
 * Posted on EventBus when the app went to the background; the main screen shows its notification.
 */
public class BackgroundEvent {
}
