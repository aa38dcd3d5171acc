/*
 * Hosts the home, favorites and about screens in one frame, connects ads and Cast state to them,
 * and receives the downloaded channel playlist. Main sets everything up: the Cast listener, banner
 * and native ad loading, a default activity listener, navigation, the fragments and the rating
 * dialog. When the playlist arrives through onFileDownloaded, the full list is kept in original.
 * filterList then narrows it to channels whose names appear in the static arrayListString, which
 * SplashActivity fills from its filter request, and the result goes into homeFragment.list. The
 * static error and setted flags are shared with SplashActivity the same way. While a Cast session
 * is connected, configActualChromeCast shows a card describing what the receiver is playing.
 */
package com.weltera.canalestdtver;

import android.animation.Animator;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.mediarouter.app.MediaRouteButton;

import com.dagf.admobnativeloader.EasyFAN;
import com.dagf.dialoglibrary.dialog.rate.RatingDialogHMK;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.weltera.canalestdtver.iptv.FileDownloader;
import com.weltera.canalestdtver.iptv.M3UItem;
import com.weltera.canalestdtver.ui.dashboard.FavoritesFragment;
import com.weltera.canalestdtver.ui.home.HomeFragment;
import com.weltera.canalestdtver.ui.notifications.AboutFragment;
import com.weltera.canalestdtver.utils.Utils;
import com.weltera.canalestdtver.utils.UtilsIPTV;
import com.wineberryhalley.bclassapp.BaseActivity;
import com.wineberryhalley.mna.base.MListener;
import com.wineberryhalley.mna.net.AdManager;
import com.wineberryhalley.mna.net.NtUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements FileDownloadListenerExt so that it can receive onFileDownloaded and onError for the
 * playlist. It implements OnNativeLoadInterface because it passes itself to loadNatives and so
 * gets the native ad callbacks.
 */
public class MainActivity extends BaseActivity implements FileDownloader.FileDownloadListenerExt, NtUtils.OnNativeLoadInterface {

    /**
     * Created once in Main and reused by every navigation switch, so each tab puts the same
     * instance back into the frame instead of a new one.
     */
    private AboutFragment aboutFragment;
    private HomeFragment homeFragment;
    /**
     * Public and static, so other code can reassign it. Main installs an empty default so that
     * onPause, onDestroy and the navigation handler can call it without a null check.
     */
    public static onActivityListener listener;
    private FavoritesFragment favoritesFragment;

    /**
     * Created only in Main, and only when AdManager was not yet loaded. It is static, so it keeps
     * the last value any instance assigned.
     */
    public static EasyFAN easyNativeLoader;
    /**
     * The full, unfiltered playlist from the last download. onFileDownloaded refills it and
     * filterList reads it.
     */
    private ArrayList<M3UItem> original = new ArrayList<>();
    /**
     * Channel names the home list may show, written by SplashActivity and shared through this
     * static field. When it is empty, the filtering step is not run.
     */
    public static ArrayList<String> arrayListString = new ArrayList<>();


    /**
     * setted becomes true when the unfiltered list is shown after a filter error. error is set by
     * SplashActivity when its filter request fails. The splash resets both to false each time it
     * resumes.
     */
    public static boolean setted = false;
    public static boolean error = false;
    LinearLayout linad;

    private String TAG = "MEIN";

    @Override
    public int resLayout() {
        return R.layout.activity_main;
    }

    @Override
    public void Main() {
        AdManager.get().test(false);

        BottomNavigationView navView = findViewById(R.id.nav_view);
        // Cast is touched only where UtilsIPTV.hasGooglePlay is true. The listener fires only on
        // state changes, which is why onResume checks the current state itself.
        if(UtilsIPTV.hasGooglePlay(MainActivity.this)){
            CastContext mCastContext = CastContext.getSharedInstance(this);
            mCastContext.addCastStateListener(new CastStateListener() {
                @Override
                public void onCastStateChanged(int state) {
                    // configActualChromeCast repeats the same check before it touches the session.
                    if(state==CastState.CONNECTED){
                        configActualChromeCast();
                    }
                }
            });
        }


        linad = findViewById(R.id.ad_container);
        // If the ad manager is already loaded, ads are requested right away. The banner call sits
        // in a try block with an empty catch, so any exception from it leaves the container empty
        // and Main carries on.
        if(AdManager.get().checkIfLoad()){
            if(AdManager.get().manage().hasNativeAds()){
                AdManager.get().manage().loadNatives(MainActivity.this);
            }
            if(AdManager.get().manage().hasBannerNativeAds()){
                AdManager.get().manage().loadBannerNatives(banner_natives);
            }

            try {
                AdManager.get().manage().showBannerAd(linad, new MListener(){
                    @Override
                    public void OnLoad() {
                        super.OnLoad();
                    }

                    @Override
                    public void OnError(String error) {
                        super.OnError(error);
                    }
                });
            }catch (Exception ignored){

            }

        }else{

            // Otherwise a load listener is set and reload is called. When the load succeeds, the
            // banner container is emptied, a banner is shown and the same native ad requests as in
            // the branch above are made.
            AdManager.get().load().setListener(new MListener(){
                @Override
                public void OnLoad() {
                    super.OnLoad();
                    linad.removeAllViews();
                    AdManager.get().manage().showBannerAd(linad);
                    if(AdManager.get().manage().hasNativeAds()){
                        AdManager.get().manage().loadNatives(MainActivity.this);
                    }
                    if(AdManager.get().manage().hasBannerNativeAds()){
                        AdManager.get().manage().loadBannerNatives(banner_natives);
                    }
                }

                @Override
                public void OnError(String error) {
                    super.OnError(error);
                }
            }).reload();


            // The loader is given a list of three entries that all hold the native_ad id.
            ArrayList<String> ids = new ArrayList<>();
            ids.add(getString(R.string.native_ad));
            ids.add(getString(R.string.native_ad));
            ids.add(getString(R.string.native_ad));
            easyNativeLoader = new EasyFAN(this,ids);
        }

        // An empty default, so the forwarding calls below are harmless until some other code
        // replaces it.
        listener = new onActivityListener() {
            @Override
            public void onPause() {

            }

            @Override
            public void onDestroy() {

            }
        };


        UtilsIPTV.ad_banner = getString(R.string.banner_admob);
        UtilsIPTV.ad_inters_admob=getString(R.string.app_intersticial);
        Utils.initializeApp(this);

        // Every selection returns true, so the tapped item is shown as selected. Leaving for
        // favorites, about or any other item calls listener.onPause, but home does not. The
        // fragments are assigned further down in Main, while selections are delivered later on the
        // main thread, so the fields are set by then.
        navView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.navigation_home:
                        loadFragment(homeFragment);
                        break;
                    case R.id.navigation_favorites:
                        loadFragment(favoritesFragment);
                        listener.onPause();
                        break;
                    case R.id.navigation_about:
                        loadFragment(aboutFragment);
                        listener.onPause();
                        break;
                    default:
                        listener.onPause();
                        break;
                }
                return true;
            }

        });

        String contactMail = "contact@mail.example";
        homeFragment = new HomeFragment();
        favoritesFragment = new FavoritesFragment();
        aboutFragment = new AboutFragment();
        // The home tab is shown at start. This call must come after the fragments are created just
        // above.
        loadFragment(homeFragment);
        // The dialog is given the store page for this package and the contact address. showRating
        // is called on every run of Main.
        RatingDialogHMK ratingDialogHMK = new RatingDialogHMK(MainActivity.this,"https://play.google.com/store/apps/details?id="+getPackageName(),contactMail);
        ratingDialogHMK.showRating();
    }

    /**
     * Passed to loadBannerNatives. A successful load only redraws the home list through its
     * adapter, with null checks because the fragment or its adapter may not exist yet. As a field
     * initializer it is already set whenever Main reads it.
     */
    private NtUtils.OnNativeLoadInterface banner_natives = new NtUtils.OnNativeLoadInterface() {
        @Override
        public void OnSuccess() {
            if(homeFragment!=null){
                if(homeFragment.tvAdapter!=null){
                    homeFragment.tvAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void OnFail(String error, int code) {

        }

        @Override
        public void OnImpression() {

        }
    };


    /**
     * commitNowAllowingStateLoss performs the swap synchronously and does not throw if the
     * activity's state has already been saved.
     */
    private void loadFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame, fragment)
                .commitNowAllowingStateLoss();
    }


    /**
     * Uses homeFragment without a null check, so Main must have run first. There are three
     * outcomes. With filter names present, filterList builds the list. With no names and error
     * set, the whole playlist is shown. With no names and no error, the list stays cleared and the
     * adapter is not notified.
     */
    @Override
    public void onFileDownloaded(ArrayList<M3UItem> lst) {
        // Both lists are cleared first, so a repeated download replaces the items rather than
        // appending to them.
        homeFragment.list.clear();
        original.clear();

        original.addAll(lst);
        if(arrayListString.size()>0){
            filterList(original);
        }else{
            if(error){
                setted = true;
                homeFragment.list.addAll(original);
                homeFragment.tvAdapter.notifyDataSetChanged();
                homeFragment.lottieAnimationView.setVisibility(View.GONE);
            }
        }

    }
    /**
     * Keeps, in playlist order, each item whose name equals a filter name once spaces are removed
     * and case is ignored. For example, a channel named "Canal 5 HD" matches the filter "canal5hd"
     * but not "Canal 5". The cost is the playlist size times the filter count.
     */
    private void filterList(ArrayList<M3UItem> original) {
        if(arrayListString.size()>0){
            homeFragment.list.clear();
            ArrayList<M3UItem> aux = new ArrayList<>();
            for (int i = 0; i < original.size(); i++) {

                String tvname = original.get(i).getTvName();
                for (int j = 0; j < arrayListString.size(); j++) {
                    String compare = arrayListString.get(j);
                    if(tvname.replace(" ","").equalsIgnoreCase(compare.replace(" ",""))){
                        // Several filter names can match the same channel, including a name listed
                        // twice. original.get(i) returns the same object each time, so contains
                        // finds it whether or not M3UItem overrides equals.
                        if(!aux.contains(original.get(i))){
                            aux.add(original.get(i));
                        }
                    }


                }
            }
            homeFragment.list.addAll(aux);
        }
        // Runs even when nothing matched, so an empty home list is still redrawn and the animation
        // view is hidden.
        homeFragment.tvAdapter.notifyDataSetChanged();
        homeFragment.lottieAnimationView.setVisibility(View.GONE);
    }


    /**
     * Logs the error, makes the home fragment's Lottie view visible again and hides its r view.
     * Like onFileDownloaded, it needs homeFragment to be set.
     */
    @Override
    public void onError(String error) {

       Log.e("MAIN", "onError: "+error );
        homeFragment.lottieAnimationView.setVisibility(View.VISIBLE);
        homeFragment.r.setVisibility(View.GONE);




    }

    @Override
    public void statusChanged(int code) {

    }

    /**
     * Hooks called when the activity pauses or is destroyed. onPause is also called when the user
     * leaves the home tab.
     */
    public interface onActivityListener {
        void onPause();

        void onDestroy();
    }


    @Override
    protected void onPause() {
        listener.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        listener.onDestroy();
        super.onDestroy();
    }

    /**
     * The Cast state listener only reports changes, so a session that was already connected when
     * the activity returns is picked up here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(UtilsIPTV.hasGooglePlay(MainActivity.this)){
            CastContext mCastContext = CastContext.getSharedInstance(this);
            if(mCastContext.getCastState() ==CastState.CONNECTED){
                configActualChromeCast();
            }
        }
    }

    /**
     * Does nothing unless UtilsIPTV.hasGooglePlay is true. After a one-second wait on the Timer
     * thread, the UI work is posted to the main thread, since views may only be changed there. The
     * Cast state is read again at that point because the connection can drop during the wait.
     */
    private void configActualChromeCast(){
        if(UtilsIPTV.hasGooglePlay(MainActivity.this)) {
            Timer timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                MediaRouteButton mMediaRouteButton;
                                mMediaRouteButton = findViewById(R.id.play_btn);
                                // play_btn is set up as a Cast route button on every call, whether
                                // or not a session turns out to be connected.
                                CastButtonFactory.setUpMediaRouteButton(MainActivity.this, mMediaRouteButton);
                                CastContext mCastContext = CastContext.getSharedInstance(MainActivity.this);

                                if (mCastContext.getCastState() == CastState.CONNECTED) {
                                    SessionManager sessionManager = mCastContext.getSessionManager();
                                    CastSession castSession = sessionManager.getCurrentCastSession();
                                    if (castSession == null || !castSession.isConnected()) {
                                        Log.e("MAIN", "showQueuePopup(): not connected to a cast device");
                                    } else {
                                        RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
                                        if (remoteMediaClient == null) {
                                            Log.e(TAG, "showQueuePopup(): null RemoteMediaClient");
                                        } else {
                                            CardView media_ = findViewById(R.id.media_);
                                            TextView texttitle = findViewById(R.id.texttitle);
                                            ImageView image = findViewById(R.id.img_tv);
                                            // Reads the title and the first image from the current
                                            // queue item. A missing item, media entry or image
                                            // list throws, and the catch below only logs it.
                                            MediaMetadata data = remoteMediaClient.getCurrentItem().getMedia().getMetadata();

                                            // The title sits between the playing and onchrome
                                            // strings, with one space on each side.
                                            texttitle.setText(getString(R.string.playing) + " " + data.getString(MediaMetadata.KEY_TITLE) + " " + getString(R.string.onchrome));

                                            // The card is made visible when the slide-in starts,
                                            // so it does not show before the animation.
                                            YoYo.with(Techniques.SlideInLeft).duration(700)
                                                    .onStart(new YoYo.AnimatorCallback() {
                                                        @Override
                                                        public void call(Animator animator) {
                                                            media_.setVisibility(View.VISIBLE);
                                                        }
                                                    })
                                                    .playOn(media_);

                                            // fit scales the image to the view's bounds. The image
                                            // slides in only after it has loaded, and a failed
                                            // load leaves the image view unchanged.
                                            Picasso.get()
                                                    .load(data.getImages().get(0).getUrl())
                                                    .fit()
                                                    .into(image, new Callback() {
                                                        @Override
                                                        public void onSuccess() {
                                                            YoYo.with(Techniques.SlideInLeft).duration(700)
                                                                    .playOn(image);
                                                        }

                                                        @Override
                                                        public void onError(Exception e) {

                                                        }
                                                    });
                                            // The repeated Tada on the route button starts after
                                            // 1200 ms, by which time the 700 ms card slide has
                                            // ended.
                                            YoYo.with(Techniques.Tada).duration(1000).repeat(2)
                                                    .delay(1200)
                                                    .playOn(mMediaRouteButton);

                                            media_.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Utils.goChromeCasT(MainActivity.this,false);
                                                }
                                            });

                                        }

                                    }
                                } else {
                                    Log.e(TAG, "run: " + mCastContext.getCastState());
                                }


                            } catch (Exception e) {
                                // Any exception in this block is logged with its message, and the
                                // card keeps whatever state it had.
                                Log.e(TAG, "configActualChromeCast: " + e.getMessage());
                            }
                        }
                    });
                }
            };
            // Single shot: the task cancels its Timer, which ends the Timer's thread.
            timer.schedule(timerTask, 1000);
        }
    }

    @Override
    public ArrayList<String> keysNotification() {
        return null;
    }

    /**
     * Called for the native ads requested with loadNatives(MainActivity.this). It redraws the home
     * list once they load, if the fragment and its adapter exist.
     */
    @Override
    public void OnSuccess() {
        if(homeFragment!=null && homeFragment.tvAdapter!=null){
            homeFragment.tvAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void OnFail(String error, int code) {
        Log.e(TAG, "OnFail: " + error);
    }

    @Override
    public void OnImpression() {

    }

}
