/*
 * Keeps a second IM client in a static field and swaps it with the one ImClient.get returns, so
 * one test can act as two phones. Each switchPhone stores the current client as other, so a second
 * call returns to the first phone. onePhone logs out and drops whichever client is stored.
 * waitForAnswers blocks on the current client's io executor.
 */
package com.tencent.imsdk.v2;

import java.util.concurrent.ExecutionException;

/**
 * Two phones in one test: each has its own IM client (its login, sync and listeners, as the app on another phone
 * would), and the IM SDK's calls go to the one in use; the screens a phone opens listen on its client.
 */
public final class ImPhones {
    private static ImClient other;

    private ImPhones() {
    }

    /** The IM SDK's calls go to the other phone's client from now on (a new one the first time). */
    public static void switchPhone() {
        ImClient next = other == null ? new ImClient() : other;
        other = ImClient.get();
        ImClient.use(next);
    }

    /** One phone again: the other phone's client logged out and dropped. */
    public static void onePhone() {
        if (other != null) {
            other.logout(null);
            other = null;
        }
    }

    /** Waits until the IM requests sent so far are answered: their answers are then posted to the main looper. */
    public static void waitForAnswers() {
        try {
            // Waits on the Future of an empty task submitted to io; an interrupt or failure
            // becomes an AssertionError so the test fails instead of going on.
            ImClient.get().io.submit(() -> { }).get();
        } catch (InterruptedException | ExecutionException e) {
            throw new AssertionError(e);
        }
    }
}
