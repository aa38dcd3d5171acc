package com.facebook.ads;

/** Plain stand-in for the Audience Network SDK (served versions lack buildLoadAdConfig): an ad. */
public interface Ad {
}
