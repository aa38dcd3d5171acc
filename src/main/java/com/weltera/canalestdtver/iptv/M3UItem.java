package com.weltera.canalestdtver.iptv;

/** One channel of the playlist: its name, its stream URL and its logo URL ("" when it has none). */
public class M3UItem {
    /**
     * All three are final and set only here; parse and the favorites store give "" for a missing
     * logo, not null.
     */
    private final String tvName;
    private final String url;
    private final String logo;

    public M3UItem(String tvName, String url, String logo) {
        this.tvName = tvName;
        this.url = url;
        this.logo = logo;
    }

    public String getTvName() {
        return tvName;
    }

    public String getUrl() {
        return url;
    }

    public String getLogo() {
        return logo;
    }
}
