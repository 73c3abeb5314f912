package com.valrabex.wrapper.core.event;

/**
 * Posted on EventBus when a call comes back to the foreground; the main screen resumes it.
 */
public class CallEvent {
}
