/*
 * Keeps favourite channels as one SharedPreferences string, with each channel on its own
 * newline-ended line as a tab-separated name, URL and logo, and lists them through the home tab's
 * TvAdapter. toggle is static so that a long press on either tab can rewrite the string. This
 * fragment hands refresh to its adapter, so a change made here reloads the rows and the empty view
 * at once.
 */
package com.weltera.canalestdtver.ui.dashboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.weltera.canalestdtver.R;
import com.weltera.canalestdtver.iptv.M3UItem;
import com.weltera.canalestdtver.ui.home.HomeFragment;

import java.util.ArrayList;

/**
 * Favorites tab: the channels the user marked with a long press, kept whole (name, stream, logo)
 * in SharedPreferences, one per line, so they show after a restart without a download.
 */
public class FavoritesFragment extends Fragment {

    /**
     * Serves both as the preferences file name and as the key inside it.
     */
    private static final String KEY = "favorites";
    /**
     * The adapter holds this same list object, so refresh refills it in place instead of replacing
     * it.
     */
    private final ArrayList<M3UItem> favorites = new ArrayList<>();
    private HomeFragment.TvAdapter adapter;
    private View empty;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_favorites, container, false);
        empty = root.findViewById(R.id.empty);
        // After a long press here unmarks a channel, refresh drops its row straight away.
        adapter = new HomeFragment.TvAdapter(favorites, new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
        RecyclerView r = root.findViewById(R.id.r);
        r.setAdapter(adapter);
        // Runs only after adapter and empty are set, since refresh uses both.
        refresh();
        return root;
    }

    private void refresh() {
        favorites.clear();
        favorites.addAll(load(requireContext()));
        adapter.notifyDataSetChanged();
        empty.setVisibility(favorites.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private static ArrayList<M3UItem> load(Context context) {
        ArrayList<M3UItem> items = new ArrayList<>();
        // Empty preferences give the single line "", which has one field and is skipped; split
        // drops the empty string after the final newline.
        for (String line : preferences(context).getString(KEY, "").split("\n")) {
            // The -1 limit keeps a trailing empty logo, so a line holding a name, a URL and no
            // logo still splits into three fields instead of two and is loaded.
            String[] fields = line.split("\t", -1);
            if (fields.length == 3) {
                items.add(new M3UItem(fields[0], fields[1], fields[2]));
            }
        }
        return items;
    }

    /** Marks the channel (known by its stream URL) or unmarks it if it was marked; true when marked. */
    public static boolean toggle(Context context, M3UItem item) {
        ArrayList<M3UItem> items = load(context);
        StringBuilder kept = new StringBuilder();
        boolean marked = true;
        for (M3UItem favorite : items) {
            // Channels match by stream URL only: every stored entry with that URL is dropped, and
            // the new item is appended last only when none matched.
            if (favorite.getUrl().equals(item.getUrl())) {
                marked = false;
            } else {
                kept.append(line(favorite));
            }
        }
        if (marked) {
            kept.append(line(item));
        }
        // apply changes the in-memory preferences at once and writes to disk later, so a load
        // right after sees the new list.
        preferences(context).edit().putString(KEY, kept.toString()).apply();
        return marked;
    }

    private static String line(M3UItem item) {
        return item.getTvName() + "\t" + item.getUrl() + "\t" + item.getLogo() + "\n";
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
    }
}
