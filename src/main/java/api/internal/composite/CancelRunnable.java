/*
 * Runs tryComplete on a CompositeGoogleApiClient while holding that client's lock, so it can be
 * posted from any thread.
 */
package api.internal.composite;

/** After a cancel while connecting: completes the composite client's connection with what it has. */
public final class CancelRunnable implements Runnable {
    public final CompositeGoogleApiClient client;

    public CancelRunnable(CompositeGoogleApiClient client) {
        this.client = client;
    }

    @Override
    public final void run() {
        // The lock is taken through the static accessor and released in finally, even if
        // tryComplete throws.
        CompositeGoogleApiClient.getLock(client).lock();
        try {
            CompositeGoogleApiClient.tryComplete(client);
        } finally {
            CompositeGoogleApiClient.getLock(client).unlock();
        }
    }
}
