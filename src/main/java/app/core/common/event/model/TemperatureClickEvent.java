package app.core.common.event.model;

/**
 * Posted on EventBus when the temperature label of the home tab is clicked, before the saved
 * channel order is cleared.
 */
public class TemperatureClickEvent {
}
