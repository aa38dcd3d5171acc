/*
 * Reads the filters URL from the string resources, downloads it with FileDownloader.download on a
 * new thread, parses the body as a JSON array and posts the names to the listener on the main
 * looper. An IOException or JSONException is posted to OnLoadError instead, as its toString text.
 */
package com.weltera.canalestdtver.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.weltera.canalestdtver.R;
import com.weltera.canalestdtver.iptv.FileDownloader;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.util.ArrayList;

/** Fetches the filter names (a JSON array of channel names) from the server. */
public class Api {

    private final Context context;

    public Api(Context context) {
        this.context = context;
    }

    public interface OnLoadData {
        void OnLoadFilters(ArrayList<String> nombreLista);

        void OnLoadError(String s);
    }

    /** Fetches off the main thread and answers on it: the names, or the failure's message. */
    public void go(OnLoadData onLoadData) {
        // Resolved on the calling thread before the worker starts; context is used nowhere else.
        String url = context.getString(R.string.filters_url);
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A status other than 200 arrives here as an IOException from download, and a
                    // body that is not a JSON array as a JSONException.
                    JSONArray array = new JSONArray(FileDownloader.download(url));
                    ArrayList<String> names = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        names.add(array.getString(i));
                    }
                    // The list is complete before it is posted, and an empty array gives an empty
                    // list rather than an error.
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            onLoadData.OnLoadFilters(names);
                        }
                    });
                } catch (IOException | JSONException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            onLoadData.OnLoadError(e.toString());
                        }
                    });
                }
            }
        }).start();
    }
}
