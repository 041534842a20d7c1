/*
 * Keeps the listener and two static flags across calls: a load before init reports failure, and a
 * show uses up the loaded ad. Unlike the real SDK, init ignores the app key and activity, and
 * onResume and onPause do nothing.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import java.util.Arrays;

/**
 * Stand-in for the IronSource ad SDK, which no registry here serves: it serves no real ads. It keeps
 * the SDK's state (listener, initialised units, a loaded interstitial) and calls the listener at once,
 * on the calling thread. Nobody sits at it to close an ad, so a shown ad closes at once.
 */
public class IronSource
{
    public enum AD_UNIT { INTERSTITIAL }

    private static InterstitialListener interstitialListener;
    private static boolean interstitialInitialised;
    private static boolean interstitialLoaded;

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void removeInterstitialListener() {
        interstitialListener = null;
    }

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        interstitialInitialised |= Arrays.asList(adUnits).contains(AD_UNIT.INTERSTITIAL);
    }

    public static void loadInterstitial() {
        InterstitialListener listener = interstitialListener;
        if (!interstitialInitialised) {
            if (listener != null) {
                listener.onInterstitialAdLoadFailed(new IronSourceError(508, "Interstitial is not initialised"));
            }
            return;
        }
        interstitialLoaded = true;
        if (listener != null) {
            listener.onInterstitialAdReady();
        }
    }

    public static boolean isInterstitialReady() {
        return interstitialLoaded;
    }

    public static void showInterstitial() {
        InterstitialListener listener = interstitialListener;
        if (!interstitialLoaded) {
            if (listener != null) {
                listener.onInterstitialAdShowFailed(new IronSourceError(509, "No interstitial is loaded"));
            }
            return;
        }
        interstitialLoaded = false;
        if (listener != null) {
            listener.onInterstitialAdOpened();
            listener.onInterstitialAdShowSucceeded();
            listener.onInterstitialAdClosed();
        }
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
