package com.wineberryhalley.mna.net;

/** Stand-in for the maker's ad manager (not served): callbacks of native ads. */
public class NtUtils {
    public interface OnNativeLoadInterface {
        void OnSuccess();

        void OnFail(String error, int code);

        void OnImpression();
    }
}
