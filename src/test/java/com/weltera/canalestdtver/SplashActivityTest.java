/*
 * Robolectric tests of how SplashActivity hands over to MainActivity. With the server up, the
 * filter names land in MainActivity's static list. With the server down, MainActivity still opens,
 * with error set and no filters. A filter list holding only "todas->" sets HomeFragment.hideNow.
 * An https url extra opens that link in place of MainActivity, while a market: url is ignored.
 * Each test that stops the server restarts it in finally.
 */
package com.weltera.canalestdtver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;
import com.weltera.canalestdtver.ui.home.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.Arrays;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        // Makes sure the server is up and Picasso's provider exists before each test.
        AppTestSupport.startApp();
    }

    @Test
    public void opensMainWithTheServersFilterNames() throws Exception {
        Intent next = AppTestSupport.splashToMain(AppTestSupport.launcher());

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // containsAll, not equals, because this class does not clear the static list before the
        // test.
        assertTrue(MainActivity.arrayListString.containsAll(Arrays.asList("la1", "LA 2", "Antena 3", "Telecinco", "Cuatro")));
        assertFalse(MainActivity.error);
    }

    @Test
    public void serverDownStillOpensMainUnfiltered() throws Exception {
        AppTestSupport.stopServer();
        try {
            Intent next = AppTestSupport.splashToMain(AppTestSupport.launcher());

            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(MainActivity.error);
            // A failed fetch leaves the list empty, which MainActivity then treats as showing
            // every channel.
            assertTrue(MainActivity.arrayListString.isEmpty());
        } finally {
            AppTestSupport.startApp();
        }
    }

    @Test
    public void hideMarkerAfterTheAdManagerAnsweredStillOpensMain() throws Exception {
        AppTestSupport.stopServer();
        // Takes the server's port and answers every path with the array ["todas->"], so the filter
        // fetch returns only the marker.
        HttpServer marker = HttpServer.create(new InetSocketAddress("localhost", Server.PORT), 0);
        marker.createContext("/", exchange -> {
            byte[] body = "[\"todas->\"]".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        marker.start();
        try {
            Intent next = AppTestSupport.splashToMain(AppTestSupport.launcher());

            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(HomeFragment.hideNow);
        } finally {
            marker.stop(0);
            // hideNow is static; left set, it would hide the list in later tests.
            HomeFragment.hideNow = false;
            AppTestSupport.startApp();
        }
    }

    @Test
    public void notificationUrlOpensTheLinkAndOtherValuesAreIgnored() throws Exception {
        Intent push = AppTestSupport.launcher().putExtra("url", "https://example.org/news");
        // With an https url extra, the splash starts the link at once, without its wait, and
        // finishes.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, push).setup().get();
        Intent link = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.org/news", link.getDataString());
        assertTrue(splash.isFinishing());

        // A market: url is not opened, so the splash goes on to MainActivity after its wait.
        Intent next = AppTestSupport.splashToMain(AppTestSupport.launcher().putExtra("url", "market://details?id=x"));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
