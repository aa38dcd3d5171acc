package com.weltera.canalestdtver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.Server;

/** What the tests and the launcher share: the stand-in server, Picasso's provider, waiting for the app. */
public class AppTestSupport {

    /**
     * Static, so one server serves every test in the run until stopServer.
     */
    private static HttpServer server;

    /** Starts the stand-in server if it is down, and creates Picasso's provider as a device does at app start. */
    public static void startApp() throws IOException {
        if (server == null) {
            server = Server.start();
        }
        // Picasso.get() takes its context from this provider; its authority is the application id
        // followed by ".com.squareup.picasso".
        Robolectric.setupContentProvider(PicassoProvider.class, "com.weltera.canalestdtver.com.squareup.picasso");
    }

    public static void stopServer() {
        server.stop(0);
        // Cleared so the next startApp starts a fresh server; tests that stop it call startApp
        // again in finally.
        server = null;
    }

    /** Lets main-looper time and real time pass until done holds, for at most 30 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 300 rounds of 100 ms: idleFor moves the main looper's clock and runs posted work, and
        // the sleep gives background downloads real time.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // Fails the test when the condition still does not hold after the last round.
        assertTrue(done.getAsBoolean());
    }

    /** The intent that the launcher starts the app with. */
    public static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
    }

    /**
     * Launches the splash and returns the intent it starts once its wait is over. Each splash is
     * waited out, so that no splash's timer is left to navigate in a later test.
     */
    public static Intent splashToMain(Intent launch) throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertTrue(splash.isFinishing());
        // peek left the intent queued; get takes it.
        return shadowOf(splash).getNextStartedActivity();
    }
}
