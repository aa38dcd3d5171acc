package com.wineberryhalley.mna.base;

/** Stand-in for the maker's ad manager (not served): callbacks of an ad request. */
public class MListener {
    public void OnLoad() {
    }

    public void OnError(String error) {
    }
}
