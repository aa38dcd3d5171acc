package com.weltera.canalestdtver;

import static com.weltera.canalestdtver.AppTestSupport.waitFor;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (README): runs it under Robolectric as a user starts it from the launcher, with
 * the stand-in server, and prints what each tab of the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        AppTestSupport.startApp();
        Intent next = AppTestSupport.splashToMain(AppTestSupport.launcher());
        System.out.println("SplashActivity opened " + next.getComponent().getShortClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        View r = main.findViewById(R.id.r);
        View loading = main.findViewById(R.id.lottieAnimationView);
        // Loading ends either way: the animation hides once channels arrive, or the list hides
        // after a failed download or the "todas->" marker.
        waitFor(() -> loading.getVisibility() == View.GONE || r.getVisibility() == View.GONE);
        long listShown = System.currentTimeMillis();
        // Picasso brings the logos meanwhile
        waitFor(() -> System.currentTimeMillis() - listShown > 3000);
        BottomNavigationView nav = main.findViewById(R.id.nav_view);
        for (int tab : new int[]{R.id.navigation_home, R.id.navigation_favorites, R.id.navigation_about}) {
            nav.setSelectedItemId(tab);
            // Waits until the new tab's fragment is laid out, so print sees its views.
            waitFor(() -> !main.findViewById(R.id.frame).isLayoutRequested());
            System.out.println("\n== " + nav.getMenu().findItem(tab).getTitle() + " tab");
            print(main.getWindow().getDecorView());
        }
    }

    /** Prints the texts and the images (their size) that are shown, in the screen's order. */
    private static void print(View view) {
        // A hidden view hides its whole subtree, so nothing below it is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews and ImageViews without a drawable print nothing; only ViewGroups are
        // walked into.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            System.out.println("  [image " + ((ImageView) view).getDrawable().getIntrinsicWidth() + "x"
                    + ((ImageView) view).getDrawable().getIntrinsicHeight() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
