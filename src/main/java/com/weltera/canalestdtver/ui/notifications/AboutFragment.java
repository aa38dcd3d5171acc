/*
 * Inflates the about layout and puts BuildConfig.VERSION_NAME, the version name fixed at build
 * time, into its version text; nothing else on the tab is set from code.
 */
package com.weltera.canalestdtver.ui.notifications;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.weltera.canalestdtver.BuildConfig;
import com.weltera.canalestdtver.R;

/** About tab: the app's name and its version. */
public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_about, container, false);
        TextView version = root.findViewById(R.id.version);
        version.setText(BuildConfig.VERSION_NAME);
        return root;
    }
}
