/*
 * Runs the launch screen. It starts the ad manager, fades in a flag and then a text, and then
 * counts seconds until both a minimum wait and a readiness signal allow moving on to MainActivity.
 * Readiness comes from three sources: the ad manager's initialize callbacks, the filter request
 * made in onResume, or the ad manager reporting it is loaded. The one-second timer and each
 * callback call goToMain when they see both conditions met. goToMain sets the static gotted flag
 * so that only the first caller proceeds, then shows an interstitial before it starts MainActivity
 * and finishes. The filter request also writes the filter names and flags that MainActivity reads
 * from its static fields.
 */
package com.weltera.canalestdtver;

import android.animation.Animator;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.weltera.canalestdtver.ui.home.HomeFragment;
import com.weltera.canalestdtver.utils.Api;
import com.wineberryhalley.bclassapp.BaseActivity;
import com.wineberryhalley.bclassapp.push.PushInfo;
import com.wineberryhalley.mna.base.InitializeListener;
import com.wineberryhalley.mna.base.InterstitialListener;
import com.wineberryhalley.mna.net.AdManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Passes itself to AdManager.initialize, so OnInitialized or OnInitializedError arrive here.
 */
public class SplashActivity extends BaseActivity implements InitializeListener {


    /**
     * Seconds counted by showLoadingA's timer. It stays 0 until the fade sequence ends, so no
     * callback can navigate before then.
     */
    private int loading_sec;
    /**
     * Static, so the value survives across splash instances in the process. Main resets it, and
     * goToMain sets it so that later calls return early.
     */
    private static boolean gotted = false;
    /**
     * canGoNow is set by the initialize callbacks and the filter callbacks. initialized records
     * that an initialize callback has answered, and OnLoadFilters reads it.
     */
    private boolean canGoNow = false;
    private boolean initialized = false;
    private boolean check = false;
    /**
     * Revealed one after the other by goOn.
     */
    private View flag , text;
    /**
     * Set at the end of Main. goToMain does nothing while it is false.
     */
    private boolean loaded = false;

    @Override
    public int resLayout() {
        return R.layout.activity_splash;
    }

    @Override
    public void Main() {
        gotted = false;
        AdManager.get().test(false);
        // The outcome comes back to this activity through OnInitialized or OnInitializedError.
        AdManager.get().initialize(this);
        LottieAnimationView lottieAnimationView = findViewById(R.id.animation);
        flag = findViewById(R.id.flag_app);
        text = findViewById(R.id.text_app);

        lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        loaded = true;
        check = false;
        // goOn starts at 1.6 s and each fade lasts 1 s. The loading view therefore appears near
        // 3.6 s, and the first tick allowed to navigate comes about 4 s later, near 7.6 s.
        Timer timer = new Timer();
        timer.schedule(goOn(),1600);

    }
    public boolean puedePasar(){
       return canGoNowBro() && loading_sec>3 && !gotted && loaded;
    }
    /**
     * Marks readiness, but navigates directly only after more than 4 counted seconds, one more
     * than the timer and the filter callbacks require. Earlier than that it only sets the flags,
     * and a later timer tick navigates. For example, an answer at loading_sec 2 leads to
     * navigation on tick 4, while one at loading_sec 6 calls goToMain at once.
     */
    @Override
    public void OnInitialized() {
       initialized = true;
       canGoNow = true;
        if(loading_sec>4 && !gotted){
            goToMain();
        }
    }

    /**
     * Handled exactly like success, so a failed initialization still lets the splash move on.
     */
    @Override
    public void OnInitializedError(String message) {
        initialized = true;
        canGoNow = true;
        if(loading_sec>4 && !gotted){
            goToMain();
        }
    }

    /**
     * Looks for a push entry whose key is url, ignoring case, and whose value starts with http,
     * which also accepts https. The first such entry is opened with ACTION_VIEW and the splash
     * finishes, which the loading timer then sees through isFinishing. Entries with other keys
     * leave url empty and are skipped.
     */
    @Override
    public void onReceiveValues(ArrayList<PushInfo> arrayList) {
        for (PushInfo pushinfo : arrayList) {
            String url = "";
            if (pushinfo.getKey().equalsIgnoreCase("url")) {
                url = pushinfo.getInfo();
            }
            if (!url.isEmpty() && url.startsWith("http")) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                SplashActivity.this.finish();
                break;
            }


        }
    }

    /**
     * The task runs on a Timer thread, which may not touch views, so the animation chain is posted
     * to the main thread. Each step starts in the previous step's onEnd: the flag fade, then the
     * text fade, then showLoadingA. Each view is made visible in onStart so that it appears
     * together with its fade.
     */
    private TimerTask goOn() {
        return new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        YoYo.with(Techniques.FadeIn)
                                .duration(1000)
                                .onStart(new YoYo.AnimatorCallback() {
                                    @Override
                                    public void call(Animator animator) {
                                        flag.setVisibility(View.VISIBLE);
                                    }
                                })
                                .onEnd(new YoYo.AnimatorCallback() {
                                           @Override
                                           public void call(Animator animator) {
                                               YoYo.with(Techniques.FadeIn)
                                                       .duration(1000)
                                                       .onStart(new YoYo.AnimatorCallback() {
                                                           @Override
                                                           public void call(Animator animator) {
                                                               text.setVisibility(View.VISIBLE);
                                                           }
                                                       })
                                                       .onEnd(new YoYo.AnimatorCallback() {
                                                           @Override
                                                           public void call(Animator animator) {
                                                               showLoadingA();
                                                           }
                                                       })
                                               .playOn(text);
                                           }
                                       })
                                .playOn(flag);
                    }
                });
            }
        };

    }

    /**
     * Ticks once per second. loading_sec counts whole seconds after the text fade ends. For
     * example, the 4th tick (loading_sec = 4) is the first that can proceed. The timer cancels
     * itself once it navigates, once a callback has navigated or once the splash is finishing,
     * and keeps ticking while canGoNowBro stays false.
     */
    private void showLoadingA() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The loading view appears at the moment the counting starts.
                findViewById(R.id.loading_anima).setVisibility(View.VISIBLE);
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The counter rises before the exit checks, so it still advances on the
                        // tick that cancels.
                        loading_sec++;
                        if(gotted || isFinishing()){
                            timer.cancel();
                            return;
                        }
                        // The callbacks run on the main thread and check the same fields, so
                        // goToMain checks gotted again under its lock.
                        if(canGoNowBro() && loading_sec>3 && !gotted){
                            timer.cancel();
                            goToMain();
                        }
                    }
                },1000,1000);
            }
        });
    }
    /**
     * Ready when a callback has set canGoNow or AdManager reports it is loaded. The second case
     * lets the splash leave before the filter or initialize callbacks answer, and even after
     * OnLoadFilters left canGoNow false.
     */
    private boolean canGoNowBro(){
        return canGoNow || AdManager.get().checkIfLoad();
    }
    /**
     * Synchronized so that the timer thread and the main-thread callbacks cannot both get past the
     * gotted check. It leaves only through an interstitial. In every branch, MainActivity is
     * started and the splash finishes when the ad is dismissed or reports an error.
     */
    private synchronized void goToMain() {
        if(! loaded){
            return;
        }
        if(check || gotted){
            return;
        }
        // Set before any ad work, so a second caller returns at the check above even while the ad
        // is still loading.
        gotted = true;
        if(AdManager.get().checkIfLoad()){
            if(AdManager.get().manage().hasIntersticial()){
                // The call is posted to the main thread because the timer thread can be the
                // caller.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AdManager.get().manage().showInterstitialAd(new InterstitialListener(){
                            @Override
                            public void OnLoad() {
                                super.OnLoad();
                            }

                            @Override
                            public void OnError(String error) {
                                super.OnError(error);
                                startActivity(new Intent(SplashActivity.this,MainActivity.class));
                                SplashActivity.this.finish();
                            }

                            @Override
                            public void OnDismissed() {
                                super.OnDismissed();
                                startActivity(new Intent(SplashActivity.this,MainActivity.class));
                                SplashActivity.this.finish();
                            }
                        });
                    }
                });
            }else{
                // The ad manager holds no interstitial, so a com.facebook.ads InterstitialAd with
                // the app_intersticial id is loaded directly. It is shown as soon as it loads, and
                // navigation waits for its dismissal or an error.
                InterstitialAd interstitialAd;
                interstitialAd = new InterstitialAd(SplashActivity.this, getString(R.string.app_intersticial));
                interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        startActivity(new Intent(SplashActivity.this,MainActivity.class));
                        SplashActivity.this.finish();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        startActivity(new Intent(SplashActivity.this,MainActivity.class));
                        SplashActivity.this.finish();
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        interstitialAd.show();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                }).build())        ;

            }
        }else{
            // The same direct interstitial path as above, used when the ad manager is not loaded.
            InterstitialAd interstitialAd;
            interstitialAd = new InterstitialAd(SplashActivity.this, getString(R.string.app_intersticial));
            interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    startActivity(new Intent(SplashActivity.this,MainActivity.class));
                    SplashActivity.this.finish();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    startActivity(new Intent(SplashActivity.this,MainActivity.class));
                    SplashActivity.this.finish();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    interstitialAd.show();
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            }).build())        ;

        }
    }

    private void goNow() {
        if(!loaded){
            return;
        }
        gotted = true;
        if(AdManager.get().checkIfLoad()){
            if(AdManager.get().manage().hasIntersticial()){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AdManager.get().manage().showInterstitialAd(new InterstitialListener(){
                            @Override
                            public void OnLoad() {
                                super.OnLoad();
                            }

                            @Override
                            public void OnError(String error) {
                                super.OnError(error);
                                startActivity(new Intent(SplashActivity.this,MainActivity.class));
                                SplashActivity.this.finish();
                            }

                            @Override
                            public void OnDismissed() {
                                super.OnDismissed();
                                startActivity(new Intent(SplashActivity.this,MainActivity.class));
                                SplashActivity.this.finish();
                            }
                        });
                    }
                });
            }else{
                InterstitialAd interstitialAd;
                interstitialAd = new InterstitialAd(SplashActivity.this, getString(R.string.app_intersticial));
                interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        startActivity(new Intent(SplashActivity.this,MainActivity.class));
                        SplashActivity.this.finish();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        startActivity(new Intent(SplashActivity.this,MainActivity.class));
                        SplashActivity.this.finish();
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        interstitialAd.show();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                }).build())        ;

            }
        }else{
            InterstitialAd interstitialAd;
            interstitialAd = new InterstitialAd(SplashActivity.this, getString(R.string.app_intersticial));
            interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    startActivity(new Intent(SplashActivity.this,MainActivity.class));
                    SplashActivity.this.finish();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    startActivity(new Intent(SplashActivity.this,MainActivity.class));
                    SplashActivity.this.finish();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    interstitialAd.show();
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            }).build())        ;

        }
    }

    @Override
    public void statusChanged(int code) {

    }

    /**
     * Runs on every resume, so the filter request and the flag reset repeat each time the splash
     * returns to the foreground. Resetting error and setted gives MainActivity fresh flags for the
     * coming download.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Api api = new Api(this);
        MainActivity.error = false;
        MainActivity.setted = false;
        api.go(new Api.OnLoadData() {
            @Override
            public void OnLoadFilters(ArrayList<String> nombreLista) {
                // The received names replace the shared list that MainActivity.filterList matches
                // channel names against.
                MainActivity.arrayListString.clear();
                MainActivity.arrayListString.addAll(nombreLista);
                if(!nombreLista.isEmpty()){
                    MainActivity.arrayListString.addAll(nombreLista);
                }
                // The marker "todas->" hides the home list and stops this callback from allowing
                // navigation. Navigation then depends on the ad manager being loaded or on the
                // initializer callback, which may already have answered.
                if(MainActivity.arrayListString.contains("todas->")){
                    HomeFragment.hideNow = true;
                    canGoNow = initialized;
                }else{
                    canGoNow = true;
                    HomeFragment.hideNow=false;
                }
                // Navigates at once only when the count is already past 3; otherwise a timer tick
                // does it. For example, names that arrive at loading_sec 5 with canGoNow true lead
                // straight to goToMain, while names at loading_sec 1 wait for tick 4.
                if(loading_sec>3 && canGoNow && !gotted){
                    goToMain();
                }

            }
            @Override
            public void OnLoadError(String s) {
                // On a failed request the filter list is emptied and error is set, so
                // MainActivity.onFileDownloaded shows the whole playlist. Readiness is granted
                // without waiting for initialization, unlike the todas-> case.
                MainActivity.arrayListString.clear();
                MainActivity.error = true;
                canGoNow = true;
                if(loading_sec>3 && !gotted){
                    goToMain();
                }
            }
        });
    }
}
