package com.app.core.event.channel;

/**
 * Posted on EventBus after the news channel order (channel) was saved; the home tabs rebuild from
 * it.
 */
public class ChannelChangedEvent {
}
