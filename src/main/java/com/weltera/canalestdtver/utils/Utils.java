package com.weltera.canalestdtver.utils;

import android.app.Activity;
import android.content.Intent;

import com.weltera.canalestdtver.ExpandedControlsActivity;
import com.weltera.canalestdtver.R;
import com.weltera.canalestdtver.iptv.FileDownloader;

public class Utils {

    /** Starts the playlist download; the activity, a FileDownloadListenerExt, receives the channels. */
    public static void initializeApp(Activity activity) {
        // The activity must implement FileDownloadListenerExt; any other activity fails this cast
        // with ClassCastException before the download starts.
        new FileDownloader(activity.getString(R.string.playlist_url), (FileDownloader.FileDownloadListenerExt) activity).start();
    }

    /** Opens the cast framework's expanded controls (ExpandedControlsActivity); finish says whether the calling activity closes. */
    public static void goChromeCasT(Activity activity, boolean finish) {
        activity.startActivity(new Intent(activity, ExpandedControlsActivity.class));
        if (finish) {
            activity.finish();
        }
    }
}
