package com.dagf.dialoglibrary.dialog.rate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Stand-in for the maker's dialog library (not served): asks the user to rate the app. Rate opens
 * the store page, feedback writes to the contact address, later closes; once rated it is not shown again.
 */
public class RatingDialogHMK {
    private final Activity activity;
    private final String storeUrl;
    private final String contactMail;

    public RatingDialogHMK(Activity activity, String storeUrl, String contactMail) {
        this.activity = activity;
        this.storeUrl = storeUrl;
        this.contactMail = contactMail;
    }

    public void showRating() {
        SharedPreferences preferences = activity.getSharedPreferences("rating_dialog", Activity.MODE_PRIVATE);
        if (preferences.getBoolean("rated", false)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Do you like this app?")
                .setMessage("Rate it, or tell us what to improve.")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        preferences.edit().putBoolean("rated", true).apply();
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl)));
                    }
                })
                .setNeutralButton("Feedback", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + contactMail)));
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }
}
