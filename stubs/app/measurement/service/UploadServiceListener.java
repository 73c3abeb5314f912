package app.measurement.service;


/*
 * Stand-in: part of the analytics (measurement) core that the app's measurement service and client call but the sources lack. It keeps the events and user properties it is given and hands them back when asked; nothing is uploaded.
 */
public interface UploadServiceListener {
    void finishJob(android.app.job.JobParameters parameters, boolean needsReschedule);

    boolean finishStartId(int startId);

    void completeWakefulIntent(android.content.Intent intent);
}
