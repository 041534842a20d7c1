/*
 * Drives Splash under Robolectric, moving the paused clock with letClockRun, and checks its views,
 * the settings it hands DailyApplication, the ad counter in shared preferences, the ad stub's
 * state and the start of QuoteActivity. The tests rely on this timeline: the first message, 100 ms
 * after launch, sets the title; the next, 1800 ms later, swaps the splash art for the button; a
 * tap then either shows a ready ad and moves 800 ms later, or waits 3500 ms and moves. Before each
 * test, freshAdSdk resets the stub's flags.
 */
package com.bravelin.of.attraction;

import static com.bravelin.of.attraction.StartApp.letClockRun;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.daily.DailyApplication;
import com.daily.QuoteActivity;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SplashTest
{
    private ActivityController<Splash> controller;
    private Splash splash;

    @Before
    public void freshAdSdk() throws Exception {
        // Robolectric keeps classes between tests, and with them the ad SDK stand-in's static state.
        for (Field field : IronSource.class.getDeclaredFields()) {
            // Only the boolean fields are reset; the static listener field stays as the previous
            // test left it.
            if (field.getType() == boolean.class) {
                field.setAccessible(true);
                field.setBoolean(null, false);
            }
        }
    }

    private SharedPreferences prefs() {
        return DailyApplication.getInstance().getSharedPreferences();
    }

    private void launch() {
        controller = Robolectric.buildActivity(Splash.class).setup();
        splash = controller.get();
    }

    private void launchUntilButtonShows() {
        launch();
        // 100 ms delivers the first message and 1800 more the one that shows the button; 1700 is
        // not enough, as messageOneRevealsTheButton checks.
        letClockRun(100);
        letClockRun(1800);
    }

    private boolean shows(int id) {
        return splash.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private Intent nextStarted() {
        return shadowOf(splash).getNextStartedActivity();
    }

    private void assertQuoteActivityOpened() {
        Intent intent = nextStarted();
        assertEquals(QuoteActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void launchShowsTheSplashArtAndIgnoresBack() {
        launch();
        assertTrue(shows(R.id.splash_first));
        assertTrue(shows(R.id.splash_logo));
        assertFalse(shows(R.id.viewQuoteBtn));
        assertFalse(shows(R.id.progressBar));

        // Both halves of the key press are sent, so Back is ignored whether Splash reacts on key
        // down or on key up.
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(splash.isFinishing());
    }

    @Test
    public void messageZeroConfiguresTheApplication() {
        launch();
        assertNull(DailyApplication.getInstance().getTop_title());
        letClockRun(100);
        assertEquals("Attraction Secrets", DailyApplication.getInstance().getTop_title());
    }

    @Test
    public void messageOneRevealsTheButton() {
        launch();
        letClockRun(100);
        // 1700 ms after the first message the button is still hidden; the next 100 ms, 1800 in
        // all, reveal it and hide the splash art.
        letClockRun(1700);
        assertFalse(shows(R.id.viewQuoteBtn));
        letClockRun(100);
        assertFalse(shows(R.id.splash_first));
        assertFalse(shows(R.id.splash_logo));
        assertTrue(shows(R.id.viewQuoteBtn));
    }

    @Test
    public void viewQuoteOpensQuoteActivityAfterTheWait() {
        launchUntilButtonShows();
        splash.findViewById(R.id.viewQuoteBtn).performClick();
        assertTrue(shows(R.id.progressBar));
        assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);

        // With no ad ready, the tap waits 3500 ms: 3400 starts nothing, and the last 100 starts
        // QuoteActivity.
        letClockRun(3400);
        assertNull(nextStarted());
        letClockRun(100);
        // Peek leaves the intent in place for assertQuoteActivityOpened, which takes it off, and
        // keeps a copy to build QuoteActivity with.
        Intent intent = shadowOf(splash).peekNextStartedActivity();
        assertQuoteActivityOpened();
        // The toast reports that no ad was ready when the wait ended.
        assertEquals("Load Next Screen: false", ShadowToast.getTextOfLatestToast());

        QuoteActivity quote = Robolectric.buildActivity(QuoteActivity.class, intent).setup().get();
        TextView title = (TextView) ((ViewGroup) quote.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Attraction Secrets", title.getText().toString());
    }

    @Test
    public void leavingWhileWaitingDropsTheMove() {
        launchUntilButtonShows();
        splash.findViewById(R.id.viewQuoteBtn).performClick();
        // Leaving during the wait cancels it: the progress bar goes, and even the full 3500 ms
        // start nothing.
        controller.userLeaving();
        assertFalse(shows(R.id.progressBar));
        letClockRun(3500);
        assertNull(nextStarted());
        assertFalse(splash.isFinishing());

        // After returning, the window takes touches again, and a new tap waits the full 3500 ms
        // before moving.
        controller.pause().stop().restart().resume();
        assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0);
        splash.findViewById(R.id.viewQuoteBtn).performClick();
        letClockRun(3500);
        assertQuoteActivityOpened();
    }

    @Test
    public void firstLaunchOnlyStoresTheCounter() {
        launch();
        // The first launch stores the counter as 2 and loads no ad.
        assertEquals(2, prefs().getInt("isShowFulScreenAd", 1));
        assertFalse(IronSource.isInterstitialReady());
    }

    @Test
    public void laterLaunchLoadsAnAdUnlessSubscribed() {
        // Preferences persist between the two launches of this test: with the counter at 2, a
        // launch loads an ad only when IsSubscriptionDone is false, and the counter stays at 2.
        prefs().edit().putInt("isShowFulScreenAd", 2).putBoolean("IsSubscriptionDone", true).commit();
        launch();
        assertFalse(IronSource.isInterstitialReady());

        prefs().edit().putBoolean("IsSubscriptionDone", false).commit();
        launch();
        assertTrue(IronSource.isInterstitialReady());
        assertEquals(2, prefs().getInt("isShowFulScreenAd", 1));
    }

    @Test
    public void adReadyAtTheTapIsShownThenQuoteActivityOpens() {
        prefs().edit().putInt("isShowFulScreenAd", 2).commit();
        launchUntilButtonShows();
        splash.findViewById(R.id.viewQuoteBtn).performClick();
        // With an ad loaded, the tap shows it at once; the stub closes it in the same call, so the
        // toast already reports the close.
        assertFalse(shows(R.id.viewQuoteBtn));
        assertFalse(shows(R.id.progressBar));
        assertEquals("onInterstitialAdClosed true", ShadowToast.getTextOfLatestToast());

        // After the close the move comes at 800 ms, not 3500, and the cancelled wait starts
        // nothing later.
        letClockRun(700);
        assertNull(nextStarted());
        letClockRun(100);
        assertQuoteActivityOpened();
        letClockRun(3500);
        assertNull(nextStarted());
    }

    @Test
    public void adTurningReadyWhileWaitingIsShown() {
        launchUntilButtonShows();
        splash.findViewById(R.id.viewQuoteBtn).performClick();
        // Loading after init makes the stub call Splash's onInterstitialAdReady at once, so Splash
        // shows the ad during the wait and moves 800 ms later.
        IronSource.init(splash, "key", IronSource.AD_UNIT.INTERSTITIAL);
        IronSource.loadInterstitial();
        assertFalse(shows(R.id.viewQuoteBtn));
        letClockRun(800);
        assertQuoteActivityOpened();
    }

    @Test
    public void adFailingToShowAfterTurningReadyStillMovesOn() {
        launchUntilButtonShows();
        splash.findViewById(R.id.viewQuoteBtn).performClick();
        IronSource.init(splash, "key", IronSource.AD_UNIT.INTERSTITIAL);
        // With the listener removed the stub calls nothing back, so the test calls Splash's
        // callbacks itself in the order the SDK would.
        IronSource.removeInterstitialListener();
        IronSource.loadInterstitial();
        // The SDK reports the ad ready, then fails to show it.
        splash.onInterstitialAdReady();
        splash.onInterstitialAdShowFailed(new IronSourceError(520, "Show failed"));
        letClockRun(3500);
        assertQuoteActivityOpened();
    }

    @Test
    public void adFailuresAreLoggedAndTheListenerGoesOnDestroy() {
        prefs().edit().putInt("isShowFulScreenAd", 2).commit();
        launch();
        // Loading before init makes the stub report error 508, which Splash logs under the tag
        // "Splash", with two spaces before the code.
        assertTrue(ShadowLog.getLogsForTag("Splash").stream().anyMatch(
                log -> log.msg.equals("onInterstitialAdLoadFailed  508 - Interstitial is not initialised")));

        controller.pause().stop().destroy();
        ShadowLog.clear();
        // The stub still isn't initialised, so a listener still set would get and log the 508
        // error; an empty log shows the destroyed Splash no longer receives callbacks.
        IronSource.loadInterstitial();
        assertTrue(ShadowLog.getLogsForTag("Splash").isEmpty());
    }
}
