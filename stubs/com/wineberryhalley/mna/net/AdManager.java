package com.wineberryhalley.mna.net;

import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;

import com.wineberryhalley.mna.base.InitializeListener;
import com.wineberryhalley.mna.base.InterstitialListener;
import com.wineberryhalley.mna.base.MListener;

/**
 * Plain stand-in for the maker's ad manager (not served; the ad network is not rebuilt). It never
 * loads: every request answers "no ad" on the main thread, as the real SDKs call back there.
 */
public class AdManager {
    private static final AdManager instance = new AdManager();
    private static final String NO_AD = "no ad";
    private final Handler main = new Handler(Looper.getMainLooper());
    private MListener listener;

    public static AdManager get() {
        return instance;
    }

    /** Test ads or real ones: this stand-in has neither. */
    public void test(boolean test) {
    }

    public void initialize(InitializeListener initializeListener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                initializeListener.OnInitializedError(NO_AD);
            }
        });
    }

    public boolean checkIfLoad() {
        return false;
    }

    public AdManager manage() {
        return this;
    }

    public AdManager load() {
        return this;
    }

    public AdManager setListener(MListener listener) {
        this.listener = listener;
        return this;
    }

    public void reload() {
        noAd(listener);
    }

    public boolean hasIntersticial() {
        return false;
    }

    public boolean hasNativeAds() {
        return false;
    }

    public boolean hasBannerNativeAds() {
        return false;
    }

    public void showInterstitialAd(InterstitialListener interstitialListener) {
        noAd(interstitialListener);
    }

    public void showBannerAd(LinearLayout container) {
        noAd(new MListener());
    }

    public void showBannerAd(LinearLayout container, MListener mListener) {
        noAd(mListener);
    }

    private void noAd(MListener mListener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                mListener.OnError(NO_AD);
            }
        });
    }

    public void loadNatives(NtUtils.OnNativeLoadInterface nativeListener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                nativeListener.OnFail(NO_AD, 0);
            }
        });
    }

    public void loadBannerNatives(NtUtils.OnNativeLoadInterface nativeListener) {
        loadNatives(nativeListener);
    }
}
