package com.wineberryhalley.bclassapp.push;

/** Stand-in for the maker's push library (not served): one key and value of a notification's data. */
public class PushInfo {
    private final String key;
    private final String info;

    public PushInfo(String key, String info) {
        this.key = key;
        this.info = info;
    }

    public String getKey() {
        return key;
    }

    public String getInfo() {
        return info;
    }
}
