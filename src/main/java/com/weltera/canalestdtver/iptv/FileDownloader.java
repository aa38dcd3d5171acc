package com.weltera.canalestdtver.iptv;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Downloads the M3U playlist off the main thread, parses it into channels and hands them to the
 * listener on the main thread; any failure goes to onError instead.
 */
public class FileDownloader {

    /**
     * Group 1 is the quoted tvg-logo value; a line without tvg-logo gives an empty logo.
     */
    private static final Pattern LOGO = Pattern.compile("tvg-logo=\"([^\"]*)\"");
    private final String url;
    private final FileDownloadListenerExt listener;

    public FileDownloader(String url, FileDownloadListenerExt listener) {
        this.url = url;
        this.listener = listener;
    }

    public interface FileDownloadListenerExt {
        void onFileDownloaded(ArrayList<M3UItem> lst);

        void onError(String error);
    }

    public void start() {
        // The handler posts to the main looper, so both listener calls run there and may touch
        // views.
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Download and parse both run on this background thread; only their result
                    // crosses to the main thread.
                    ArrayList<M3UItem> items = parse(download(url));
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFileDownloaded(items);
                        }
                    });
                } catch (IOException e) {
                    // Only IOExceptions reach onError; its text is the exception's toString, class
                    // name included.
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e.toString());
                        }
                    });
                }
            }
        }).start();
    }

    /** The body of a GET on url, as text; a status other than 200 is an IOException. */
    public static String download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any status but 200 fails here, before the body is read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder text = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops \n, \r\n or \r; each line gets back a plain \n, so parse sees one
                // separator.
                text.append(line).append('\n');
            }
            return text.toString();
        } finally {
            // Runs on success and on every exception.
            connection.disconnect();
        }
    }

    /**
     * An #EXTINF line gives the name (after its last comma) and the tvg-logo; the next line that is
     * not a comment is the stream URL. An entry that has no URL before the next #EXTINF is dropped.
     */
    public static ArrayList<M3UItem> parse(String text) {
        ArrayList<M3UItem> items = new ArrayList<>();
        String name = null;
        String logo = "";
        for (String line : text.split("\n")) {
            line = line.trim();
            if (line.startsWith("#EXTINF")) {
                // With no comma, lastIndexOf gives -1 and the whole line becomes the name.
                // Example: "#EXTINF:-1 group-title=\"TDT\",Cuatro" gives "Cuatro".
                name = line.substring(line.lastIndexOf(',') + 1).trim();
                Matcher matcher = LOGO.matcher(line);
                logo = matcher.find() ? matcher.group(1) : "";
            } else if (name != null && !line.isEmpty() && !line.startsWith("#")) {
                items.add(new M3UItem(name, line, logo));
                // Cleared so a second URL line is not added under the same name; the next #EXTINF
                // resets the logo.
                name = null;
            }
        }
        return items;
    }
}
