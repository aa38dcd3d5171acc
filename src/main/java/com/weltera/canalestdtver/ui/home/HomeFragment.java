package com.weltera.canalestdtver.ui.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.squareup.picasso.Picasso;
import com.weltera.canalestdtver.R;
import com.weltera.canalestdtver.iptv.M3UItem;
import com.weltera.canalestdtver.ui.dashboard.FavoritesFragment;

import java.util.ArrayList;

/** Home tab: the channels that MainActivity puts in list, with a loading animation until they come. */
public class HomeFragment extends Fragment {

    /** Set when the filters carry the marker "todas->": the list is not shown. */
    public static boolean hideNow = false;
    /**
     * The adapter reads this same list, so a change to it shows only after tvAdapter is notified.
     */
    public ArrayList<M3UItem> list = new ArrayList<>();
    /**
     * No favorites callback: marking a channel does not change this list.
     */
    public TvAdapter tvAdapter = new TvAdapter(list, null);
    public RecyclerView r;
    public LottieAnimationView lottieAnimationView;
    private View root;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is made once and handed back when the tab is shown again, so the list and the
        // loading state stay as MainActivity left them.
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_home, container, false);
            r = root.findViewById(R.id.r);
            lottieAnimationView = root.findViewById(R.id.lottieAnimationView);
            r.setAdapter(tvAdapter);
            // hideNow is read only when the view is first made; setting it later leaves an
            // existing list visible.
            if (hideNow) {
                r.setVisibility(View.GONE);
            }
        }
        return root;
    }

    /**
     * Shows each channel's logo and name. A tap plays the stream; a long press marks the channel as
     * favourite or unmarks it, then runs onFavoritesChanged when there is one.
     */
    public static class TvAdapter extends RecyclerView.Adapter<TvAdapter.Holder> {

        private final ArrayList<M3UItem> items;
        private final Runnable onFavoritesChanged;

        public TvAdapter(ArrayList<M3UItem> items, Runnable onFavoritesChanged) {
            this.items = items;
            this.onFavoritesChanged = onFavoritesChanged;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tv, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            // Holders are recycled, so text, logo and both listeners are set again on every bind;
            // each listener keeps this position's item.
            M3UItem item = items.get(position);
            holder.name.setText(item.getTvName());
            // A null path makes Picasso show the placeholder.
            Picasso.get()
                    .load(item.getLogo().isEmpty() ? null : item.getLogo())
                    .placeholder(R.drawable.tv)
                    .into(holder.logo);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.getContext().startActivity(new Intent(Intent.ACTION_VIEW)
                            .setDataAndType(Uri.parse(item.getUrl()), "video/*"));
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // toggle reads and writes the stored favorites each time, so both tabs see the
                    // same state.
                    boolean marked = FavoritesFragment.toggle(v.getContext(), item);
                    Toast.makeText(v.getContext(), marked ? R.string.fav_added : R.string.fav_removed, Toast.LENGTH_SHORT).show();
                    if (onFavoritesChanged != null) {
                        onFavoritesChanged.run();
                    }
                    // Consuming the long press keeps a tap from firing after it.
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        static class Holder extends RecyclerView.ViewHolder {
            final ImageView logo;
            final TextView name;

            Holder(View itemView) {
                super(itemView);
                logo = itemView.findViewById(R.id.logo);
                name = itemView.findViewById(R.id.name);
            }
        }
    }
}
