package api.internal.composite;

/**
 * Work tied to one ApiKey of an ApiClientImpl. It is dropped if the client has moved to a
 * different key.
 */
public abstract class ClientTask {
    public final ApiKey apiKey;

    public ClientTask(ApiKey apiKey) {
        this.apiKey = apiKey;
    }

    public abstract void runTask();

    // Runs the task under the client's lock, only while the client still holds this task's key.
    public final void runLocked(ApiClientImpl apiClientImpl) {
        ApiClientImpl.getLock(apiClientImpl).lock();
        try {
            // Compares by reference, so an equal but distinct key object does not match.
            if (ApiClientImpl.getCurrentKey(apiClientImpl) != this.apiKey) {
            } else {
                runTask();
            }
        } finally {
            ApiClientImpl.getLock(apiClientImpl).unlock();
        }
    }
}
