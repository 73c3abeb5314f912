/*
 * Value holder whose event name is fixed at construction.
 */
package report;

/**
 * An event TdmReporter reports, by its name.
 */
public final class ReportEvent {
    public final String eventName;

    public ReportEvent(String eventName) {
        this.eventName = eventName;
    }
}
