package com.example.chaoyun;

import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;

/** What the screen tests share: the backend stand-in, and waiting for the app's asynchronous work. */
public final class TestSupport {
    private TestSupport() {
    }

    /** The backend stand-in on the manifest's HOST port, its store fresh from the seed. */
    public static void startBackend() {
        BackendServer.start(BackendServer.DEFAULT_PORT);
        BackendServer.reset();
    }

    /**
     * Runs the main looper (where the app's callbacks arrive) until the condition holds: requests go out on
     * background threads, their answers are posted to the main looper.
     */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for the app");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
