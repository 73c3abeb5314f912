package app.measurement.service;

import vendor.services.client.sdk.common.time.TimeSource;
/*
 * Stand-in: part of the analytics (measurement) core that the app's measurement service and client call but the sources lack. It keeps the events and user properties it is given and hands them back when asked; nothing is uploaded.
 */
public interface ServiceContext {
    TimeSource getConnection();

    Scheduler getScheduler();

    AppConfig getConfig();

    LogSink getLogger();

    android.content.Context getContext();
}
