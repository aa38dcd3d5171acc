package com.wineberryhalley.mna.base;

/** Stand-in for the maker's ad manager (not served): callbacks of an interstitial. */
public class InterstitialListener extends MListener {
    public void OnDismissed() {
    }
}
