package com.facebook.ads;

/** Plain stand-in for the Audience Network SDK: the error that reports "no ad". */
public class AdError {
}
