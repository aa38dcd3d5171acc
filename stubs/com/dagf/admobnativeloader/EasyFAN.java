package com.dagf.admobnativeloader;

import android.content.Context;

import java.util.ArrayList;

/** Plain stand-in for the maker's native ad loader (not served; the ad network is not rebuilt): it loads no ad. */
public class EasyFAN {
    public EasyFAN(Context context, ArrayList<String> ids) {
    }
}
