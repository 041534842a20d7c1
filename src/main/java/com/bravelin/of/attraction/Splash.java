package com.bravelin.of.attraction;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.daily.DailyApplication;
import com.daily.QuoteActivity;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * Shows the splash, then waits for a tap on the quote button before moving to QuoteActivity, with
 * an optional full-screen ad shown in between.
 */
public class Splash extends AppCompatActivity implements InterstitialListener
{
    private final String TAG = this.getClass().getSimpleName();
    private final boolean isStory = false;
    private final boolean isHasCategory = true;
    private final int[] masterImageAray = {
            R.drawable.daily1,R.drawable.daily2, R.drawable.daily3,R.drawable.daily4
    };
    private final int app_icon = R.drawable.launch_icon;
    private final int ringtone_file = R.raw.chinese_music;
    private final String APP_KEY = "YOUR_IRONSOURCE_APP_KEY";
    private final String MasterName = "Secrets Of Attraction";
    private final String about_master = "For years Secrets Of Attraction Daily has spoken to a worldwide audience on timeless issues such as meditation, freedom, love, happiness, and enlightenment.";
    private final String top_title = "Attraction Secrets";
    private final String dataBaseName = "attractiondaily";
    private final String rate_googlePLay_msg = "Rate Secrets Of Attraction Daily now on Google Play Store.";
    private final String share_msg = "Share Secrets Of Attraction Daily with your fellow devotees!";
    private final String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    private final String inApp_productId = "make_ad_free_attraction";
    private ProgressBar mProgressBar = null;

    /**
     * Read once in onCreate. When true, no interstitial is ever shown from this screen.
     */
    private boolean IsSubscriptionDone;
    private DailyApplication myApplication;

    /**
     * Message codes: 0 configures the application, 1 reveals the quote button, 2 moves on after a
     * tap, 3 moves on after an ad closes.
     */
    private HandlerClass mHandler = null;

    private final String dbFilePath = "SecretOfAttraction/dailypedia.db";
    private final boolean isShowAdAtSplash = true;

    private boolean isNextActvityCalled;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        myApplication = DailyApplication.getInstance();
        // access the sharedPreferences to know if the app is subscribed
        final SharedPreferences sharedPrefs = myApplication.getSharedPreferences();
        IsSubscriptionDone = sharedPrefs.getBoolean("IsSubscriptionDone", false);

        // Messages run on a separate HandlerThread, not the main thread, so any view change inside
        // them must go through runOnUiThread.
        if (mHandler == null) {
            // Start lifecycle handlerThread.
            HandlerThread handlerThread = new HandlerThread("UIHandler");
            handlerThread.start();
            // Create the handler for the lifecycle events.
            mHandler = new HandlerClass(handlerThread.getLooper(), this);
        }
        // Starts the chain: 0 after 100 ms, then 1 after another 1800 ms.
        mHandler.sendEmptyMessageDelayed(0, 100);

        initializeAdSdk();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        Log.i(TAG, "onUserLeaveHint");
        // Leaving the app removes the pending message 2, so a tapped splash does not move on while
        // in the background, and lifts the touch block so the button can be tapped again on return.
        cancelProgressBar();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IronSource.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        IronSource.onPause(this);
    }

    public void onViewQuote(View view) {
        // Fallback navigation after 3500 ms. If an ad opens first, cancelProgressBar removes this
        // message and closing the ad triggers message 3 instead.
        mHandler.sendEmptyMessageDelayed(2, 3500); // set the delay for viewQuote button
        progressBar();
        if (IronSource.isInterstitialReady()) { // Check if the full screen ad is available
            // When no ad is ready yet, onInterstitialAdReady can still show one later while the
            // progress bar is visible.
            if(!IsSubscriptionDone)
                IronSource.showInterstitial();
        }
    }

    private void progressBar() {
        try {
            // A non-null mProgressBar is the signal that the user has tapped and is waiting.
            // onInterstitialAdReady checks it.
            mProgressBar = findViewById(R.id.progressBar);
            mProgressBar.setVisibility(View.VISIBLE);
            // Blocks further taps while waiting. cancelProgressBar does not clear this flag;
            // onUserLeaveHint does.
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            );
        } catch (Exception ex) {
            Log.e("", "exception :" + ex);
            ex.printStackTrace();
        }
    }

    private void cancelProgressBar() {
        try {
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.GONE);
                mProgressBar = null;
            }
            // Drops the pending fallback navigation (code 2).
            mHandler.removeMessages(2);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isNextActvityCalled = true;
        IronSource.removeInterstitialListener(); //remove listener
        IronSource.setInterstitialListener(null);
        mHandler.getLooper().quitSafely();
    }

    // --- Initialize the Ad SDK
    private void initializeAdSdk() {

        Log.i(TAG, "initializeAdSdk ");
        IronSource.setInterstitialListener(this); // register for Ad Callbacks
        // Launch counter with default 1. The first launch only writes 2; later launches load ads
        // unless subscribed. Example: 1, so nothing loads and 2 is stored; next launch 2 > 1, so
        // ads load.
        int iShowFSAd = myApplication.getSharedPreferences().getInt("isShowFulScreenAd", 1);
        // A subscribed user with a counter of 2 or more falls through both branches and nothing
        // happens.
        if (!IsSubscriptionDone && iShowFSAd > 1) {
            Log.i(TAG, "didInitialise iShowFSAd:" + iShowFSAd);
            IronSource.loadInterstitial();
            IronSource.init(this, APP_KEY, IronSource.AD_UNIT.INTERSTITIAL); // initialize the IronSource full screen ad.
            IronSource.loadInterstitial();
        } else if (iShowFSAd < 2) {
            myApplication.getEditor().putInt("isShowFulScreenAd", iShowFSAd + 1);
            myApplication.getEditor().commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        Log.i(TAG, "onStart");

    }
    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
    }

    /*
    The following are the full screen lifecycle callbacks.
     */

    // Invoked when an interstitial ad was loaded and it is ready to be displayed.
    @Override
    public void onInterstitialAdReady() {
        Log.i(TAG, "onInterstitialAdReady");
        if (IsSubscriptionDone == false) {
            // Shows the ad only if the user has already tapped and navigation is still pending.
            // Otherwise the ready ad waits for onViewQuote.
            if (mProgressBar != null) {
                if (IronSource.isInterstitialReady()) {
                    // Cancels the 3500 ms fallback so the ad's close callback drives navigation,
                    // or onInterstitialAdShowFailed if it cannot be shown.
                    cancelProgressBar();
                    IronSource.showInterstitial();
                }
            }
        }
    }

    // Invoked when an interstitial ad loading failed, returns the error message.
    @Override
    public void onInterstitialAdLoadFailed(IronSourceError error) {
        String msg = String.format(Locale.ENGLISH, "onInterstitialAdLoadFailed  %d - %s", error.getErrorCode(), error.getErrorMessage());
        Log.i(TAG, msg);
    }

    // Invoked when the ad was opened.
    @Override
    public void onInterstitialAdOpened() {
        Log.i(TAG, "onInterstitialAdOpened");
        displayToast("onInterstitialAdOpened");
        // Hides the button so it cannot be tapped again behind the ad.
        findViewById(R.id.viewQuoteBtn).setVisibility(View.INVISIBLE);
        cancelProgressBar();
    }

    // Invoked when the ad has been closed; moves on to the next screen.
    @Override
    public void onInterstitialAdClosed() {
        Log.i(TAG, "onInterstitialAdClosed");
        isNextActvityCalled = true;
        // Gives the ad 800 ms to dismiss before QuoteActivity starts.
        mHandler.sendEmptyMessageDelayed(3, 800);
        displayToast("onInterstitialAdClosed " + isNextActvityCalled);

    }

    // Invoked when the interstitial ad was shown successfully.
    @Override
    public void onInterstitialAdShowSucceeded() {
        Log.i(TAG, "onInterstitialAdShowSucceeded");
    }

    // Invoked when the interstitial ad was failed to show.
    @Override
    public void onInterstitialAdShowFailed(IronSourceError error) {
        String msg = String.format(Locale.ENGLISH, "onInterstitialAdShowFailed  %d - %s", error.getErrorCode(), error.getErrorMessage());
        Log.i(TAG, msg);
        // An ad that turned ready after the tap has cancelled the fallback, so move on now.
        if (!mHandler.hasMessages(2))
            mHandler.sendEmptyMessage(2);
    }

    // Invoked when end user clicked on the interstitial ad.
    @Override
    public void onInterstitialAdClicked() {
        Log.i(TAG, "onInterstitialAdClicked");

    }

    /*
    The above are the full screen lifecycle callbacks.
     */

    private void displayToast(final String text) {
        runOnUiThread(() -> Toast.makeText(this, text, Toast.LENGTH_SHORT).show());
    }

// Handler class for the callback queue and delay callback events
    private static class HandlerClass extends Handler{
        /**
         * Weak, so a queued message does not keep a destroyed activity alive; such messages are
         * ignored once it is collected.
         */
        private final WeakReference<Splash> mSplash;

        HandlerClass(Looper looper, Splash inst) {
            super(looper);
            mSplash = new WeakReference<>(inst);
        }

        @Override
        public void handleMessage(Message msg) {
            Splash splash = mSplash.get();
            if (splash != null) {
                switch (msg.what) {
                    case 0:
                        try {
                            // Joins drawable ids with a trailing comma, e.g. four ids give
                            // "a,b,c,d,".
                            StringBuilder builder = new StringBuilder();
                            for (int i = 0; i < splash.masterImageAray.length; i++) {
                                builder.append(splash.masterImageAray[i]).append(",");
                            }
                            DailyApplication myApp = DailyApplication.getInstance();
                            myApp.setDBFilePath(splash.dbFilePath);
                            myApp.setShowAdAtSplash(splash.isShowAdAtSplash);
                            myApp.setDataBaseName_db(splash.dataBaseName);
                            myApp.setAdAppID(splash.APP_KEY);
                            myApp.setMasterName(splash.MasterName);
                            myApp.setAbout_master(splash.about_master);
                            myApp.setHasCategory(splash.isHasCategory);
                            myApp.setStory(splash.isStory);
                            myApp.setApp_icon(splash.app_icon);
                            myApp.setTop_title(splash.top_title);
                            myApp.setMusic_raw(splash.ringtone_file);
                            myApp.setMasterImgNames(builder.toString());
                            myApp.setRateGooglePlay_msg(splash.rate_googlePLay_msg);
                            myApp.setShare_msg(splash.share_msg);
                            myApp.setArrow_left_image(R.drawable.arrow_left);
                            myApp.setArrow_right_image(R.drawable.arrow_right);
                            myApp.setIn_app_billPublicKey(splash.base64EncodedPublicKey);
                            myApp.setIn_app_productsId(splash.inApp_productId);
                        } catch (Exception ex) {
                            Log.e("", "exception :" + ex);
                            ex.printStackTrace();
                        }
                        // Scheduled even if the configuration above throws, so the button still
                        // appears.
                        splash.mHandler.sendEmptyMessageDelayed(1, 1800);
                        break;
                    case 1:
                        splash.runOnUiThread(() -> {
                            splash.findViewById(R.id.splash_first).setVisibility(View.GONE);
                            splash.findViewById(R.id.splash_logo).setVisibility(View.GONE);
                            splash.findViewById(R.id.viewQuoteBtn).setVisibility(View.VISIBLE);
                        });
                        break;
                    case 2:
                        IronSource.removeInterstitialListener(); //remove listener
                        splash.displayToast("Load Next Screen: " + splash.isNextActvityCalled);
                        splash.isNextActvityCalled = true; //we will go next screen
                        Intent intent = new Intent(splash, QuoteActivity.class);
                        // CLEAR_TOP, together with finish(), keeps the splash from staying on the
                        // back stack.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        splash.startActivity(intent);
                        splash.finish();
                        break;
                    case 3:
                        IronSource.removeInterstitialListener();
                        Intent intent_qa = new Intent(splash, QuoteActivity.class);
                        intent_qa.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        splash.startActivity(intent_qa);
                        splash.finish();
                        break;

                }
            }
        }
    }

    /**
     * Back is ignored while the splash is showing.
     */
    @Override
    public void onBackPressed() {
        // nothing happens here
    }

}
