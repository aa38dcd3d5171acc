/*
 * Robolectric tests of MainActivity against the local test server started by AppTestSupport. They
 * cover how the downloaded playlist is filtered by the static filter names, the download error
 * path, M3U parsing, tab switching, favourites that persist, the rating dialog and the cast
 * shortcut. The static state in MainActivity and HomeFragment outlives a test, so setUp resets it
 * before each one. The server's playlist holds five channels, since the navigation test sees all
 * of them with error set.
 */
package com.weltera.canalestdtver;

import static com.weltera.canalestdtver.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.weltera.canalestdtver.iptv.FileDownloader;
import com.weltera.canalestdtver.iptv.M3UItem;
import com.weltera.canalestdtver.ui.home.HomeFragment;
import com.weltera.canalestdtver.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        // Starts the server again if a test stopped it, and sets up Picasso's provider for the
        // logos.
        AppTestSupport.startApp();
        // These statics may have been filled by a splash or an earlier test; left as they were,
        // they would change which channels are shown.
        MainActivity.arrayListString.clear();
        MainActivity.error = false;
        HomeFragment.hideNow = false;
    }

    private static MainActivity start() {
        // setup drives the activity to resumed and visible, so the fragment views exist when a
        // test looks them up.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static HomeFragment home(MainActivity activity) {
        // Works only while the home tab is shown; with another tab in the frame the cast fails.
        return (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /** The names that the RecyclerView r of the tab shown now displays, once laid out. */
    private static List<String> shown(MainActivity activity) throws InterruptedException {
        RecyclerView r = activity.findViewById(R.id.r);
        // Requires every item to fit on screen: with more items than laid-out rows the counts
        // never match and waitFor fails after 30 s.
        waitFor(() -> r.getChildCount() == r.getAdapter().getItemCount());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < r.getChildCount(); i++) {
            names.add(((TextView) r.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    private static List<String> names(List<M3UItem> items) {
        List<String> names = new ArrayList<>();
        for (M3UItem item : items) {
            names.add(item.getTvName());
        }
        return names;
    }

    @Test
    public void homeShowsTheDownloadedChannelsThatMatchTheFilters() throws Exception {
        // "la1" and "LA 2" match "La 1" and "La 2" regardless of case and spaces, while "Cuatro"
        // matches no channel of the playlist.
        MainActivity.arrayListString.addAll(Arrays.asList("la1", "LA 2", "Antena 3", "Telecinco", "Cuatro"));
        MainActivity activity = start();
        HomeFragment home = home(activity);

        // The animation goes away once the downloaded list has been handled.
        waitFor(() -> home.lottieAnimationView.getVisibility() == View.GONE);
        assertEquals(Arrays.asList("La 1", "La 2", "Antena 3", "Telecinco"), shown(activity));
        RecyclerView r = activity.findViewById(R.id.r);
        r.getChildAt(0).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://localhost:8089/la1.m3u8", play.getDataString());
        assertEquals("video/*", play.getType());
    }

    @Test
    public void downloadErrorShowsTheAnimationAndHidesTheList() throws Exception {
        // With the server stopped the connection fails, download throws an IOException and onError
        // runs; finally brings the server back for the tests that follow.
        AppTestSupport.stopServer();
        try {
            HomeFragment home = home(start());
            waitFor(() -> home.r.getVisibility() == View.GONE);
            assertEquals(View.VISIBLE, home.lottieAnimationView.getVisibility());
        } finally {
            AppTestSupport.startApp();
        }
    }

    @Test
    public void filterRules() {
        MainActivity activity = start();
        HomeFragment home = home(activity);
        // Calls onFileDownloaded directly with a hand-made playlist, so each case below is checked
        // without the network.
        ArrayList<M3UItem> playlist = new ArrayList<>();
        for (String name : new String[]{"La 1", "Cuatro", "ANTENA 3"}) {
            playlist.add(new M3UItem(name, "http://s/" + name, ""));
        }

        // case and spaces ignored, a channel matched twice kept once, the playlist's order
        MainActivity.arrayListString.addAll(Arrays.asList("antena3", "LA1", "la 1"));
        activity.onFileDownloaded(playlist);
        // "LA1" and "la 1" both match "La 1", which is kept once, and "La 1" comes before "ANTENA
        // 3" as in the playlist even though "antena3" is the first filter.
        assertEquals(Arrays.asList("La 1", "ANTENA 3"), names(home.list));
        assertEquals(View.GONE, home.lottieAnimationView.getVisibility());

        // no filters and no error: nothing; no filters after an error: every channel
        MainActivity.arrayListString.clear();
        activity.onFileDownloaded(playlist);
        assertTrue(home.list.isEmpty());
        MainActivity.error = true;
        activity.onFileDownloaded(playlist);
        assertEquals(names(playlist), names(home.list));

        // the marker "todas->" hides the list
        HomeFragment.hideNow = true;
        // hideNow is read only when the home view is first inflated, so a new activity is needed;
        // the existing home's view was already made.
        assertEquals(View.GONE, home(start()).r.getVisibility());
    }

    @Test
    public void m3uEntriesWithoutLogoOrUrl() {
        // Lines end in CRLF and trim removes the \r; the "No URL" entry is replaced by the next
        // #EXTINF before any URL comes, and #EXTVLCOPT is skipped as a comment line.
        ArrayList<M3UItem> items = FileDownloader.parse("#EXTM3U\r\n"
                + "#EXTINF:-1 tvg-logo=\"http://l/a.png\" group-title=\"TDT\",La 1\r\nhttp://s/a\r\n"
                + "#EXTINF:-1,No URL\r\n"
                + "#EXTINF:-1 group-title=\"TDT\",Cuatro\r\n#EXTVLCOPT:x\r\nhttp://s/b\r\n");

        assertEquals(Arrays.asList("La 1", "Cuatro"), names(items));
        assertEquals("http://l/a.png", items.get(0).getLogo());
        assertEquals("", items.get(1).getLogo());
        assertEquals("http://s/b", items.get(1).getUrl());
    }

    @Test(expected = IOException.class)
    public void downloadRefusesABadStatus() throws Exception {
        // The server answers this path with a status other than 200, which download turns into an
        // IOException.
        FileDownloader.download("http://localhost:8089/missing.m3u");
    }

    @Test
    public void navigationSwitchesTabs() throws Exception {
        // With error set and no filters, every channel of the playlist is shown.
        MainActivity.error = true;
        MainActivity activity = start();
        HomeFragment home = home(activity);
        BottomNavigationView nav = activity.findViewById(R.id.nav_view);

        nav.setSelectedItemId(R.id.navigation_favorites);
        // Robolectric gives each test a fresh application, so no favourites are stored yet and the
        // empty view shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
        nav.setSelectedItemId(R.id.navigation_about);
        assertEquals("4.0.0.3", ((TextView) activity.findViewById(R.id.version)).getText().toString());
        nav.setSelectedItemId(R.id.navigation_home);
        // The fragment manager hands back the same HomeFragment, whose view is reused, so all five
        // channels still show.
        assertSame(home, home(activity));
        assertEquals(5, shown(activity).size());
    }

    @Test
    public void longPressMarksAFavoriteThatStaysAfterARestart() throws Exception {
        MainActivity.error = true;
        MainActivity activity = start();
        // Waits until the rows are laid out before long-pressing the second one, La 2.
        shown(activity);
        ((RecyclerView) activity.findViewById(R.id.r)).getChildAt(1).performLongClick();
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_favorites);
        assertEquals(Arrays.asList("La 2"), shown(activity));

        // A new activity in the same test reads the same preferences, so the favourite survives
        // the restart.
        MainActivity restarted = start();
        ((BottomNavigationView) restarted.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_favorites);
        assertEquals(Arrays.asList("La 2"), shown(restarted));
        ((RecyclerView) restarted.findViewById(R.id.r)).getChildAt(0).performLongClick();
        assertTrue(shown(restarted).isEmpty());
        assertEquals(View.VISIBLE, restarted.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void ratingDialogRateOpensTheStorePage() {
        MainActivity activity = start();
        // The rating dialog is up right after start.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the main looper run the work that the click posted.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.weltera.canalestdtver", store.getDataString());
    }

    @Test
    public void goChromeCasTOpensTheExpandedControls() {
        MainActivity activity = start();

        // With finish false the activity keeps running; with true it finishes after starting the
        // controls.
        Utils.goChromeCasT(activity, false);
        assertEquals(ExpandedControlsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.isFinishing());
        Utils.goChromeCasT(activity, true);
        assertTrue(activity.isFinishing());
    }
}
