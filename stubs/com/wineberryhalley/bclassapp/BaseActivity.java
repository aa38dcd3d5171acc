package com.wineberryhalley.bclassapp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.wineberryhalley.bclassapp.push.PushInfo;

import java.util.ArrayList;

/**
 * Stand-in for the maker's base activity (library not served): shows resLayout(), hands the launch
 * intent's extras, as a push notification's data arrives, to onReceiveValues, for the keys that
 * keysNotification() names (null: all keys), then runs Main() unless that closed the activity.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public abstract int resLayout();

    public abstract void Main();

    public abstract void statusChanged(int code);

    public ArrayList<String> keysNotification() {
        return null;
    }

    public void onReceiveValues(ArrayList<PushInfo> arrayList) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(resLayout());
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            ArrayList<String> keys = keysNotification();
            ArrayList<PushInfo> values = new ArrayList<>();
            for (String key : extras.keySet()) {
                if (keys == null || keys.contains(key)) {
                    values.add(new PushInfo(key, String.valueOf(extras.get(key))));
                }
            }
            if (!values.isEmpty()) {
                onReceiveValues(values);
            }
        }
        if (!isFinishing()) {
            Main();
        }
    }
}
