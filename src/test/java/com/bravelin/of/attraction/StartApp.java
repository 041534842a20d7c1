/*
 * Runs the app from its manifest launch intent, either as a JUnit test or through main, which runs
 * the start test with JUnitCore, prints any failure traces and exits with 0 or 1. start builds the
 * launcher activity, steps the paused clock 100 ms at a time until the quote button is shown, taps
 * it, steps again until some activity is started, and then builds and prints that one. Each wait
 * gives up after 10 s. letClockRun is shared with SplashTest, which moves time only through it.
 */
package com.bravelin.of.attraction;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The start: runs the app in Robolectric, its host here, as the launcher and a user would, and prints
 * what each screen shows. Run it with: mvn -q test-compile exec:java
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Lets the clock run, then lets the main looper and every other looper (Splash's "UIHandler") catch up. */
    static void letClockRun(long millis) {
        // idleFor moves the clock and runs main-thread tasks that fall due; the final idle runs
        // whatever the other loopers posted back to the main thread in this same step.
        shadowMainLooper().idleFor(Duration.ofMillis(millis));
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
        shadowMainLooper().idle();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Null if the manifest declares no launcher activity, and the next line then throws,
        // failing the test.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("Application: " + app.getClass().getName() + ", launcher activity: " + launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        print("Launched", splash);

        View button = splash.findViewById(R.id.viewQuoteBtn);
        long waited = 0;
        // Stops at the first multiple of 100 at which the button is shown: with the messages at
        // 100 and 1900 ms, waited ends at 1900.
        for (; !button.isShown() && waited < 10_000; waited += 100) {
            letClockRun(100);
        }
        print("After " + waited + " ms", splash);

        System.out.println("Tapping \"" + ((TextView) button).getText() + "\"");
        button.performClick();
        print("Tapped", splash);

        waited = 0;
        // Starts are recorded by the application, so polling there sees the start made by Splash;
        // with no ad ready this ends at 3500.
        for (; shadowOf(app).peekNextStartedActivity() == null && waited < 10_000; waited += 100) {
            letClockRun(100);
        }
        Intent next = shadowOf(app).getNextStartedActivity();
        System.out.println("After " + waited + " ms: toast \"" + ShadowToast.getTextOfLatestToast() + "\", Splash finishing: " + splash.isFinishing());
        // Nothing started within 10 s: the run prints that and still passes.
        if (next == null) {
            System.out.println("No activity opened");
            return;
        }
        System.out.println("Opened " + next.getComponent().getClassName() + " (flags 0x" + Integer.toHexString(next.getFlags()) + ")");
        print("Opened", Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get());
    }

    private static void print(String step, Activity activity) {
        System.out.println(step + ": " + activity.getClass().getSimpleName() + " shows:");
        printShown(activity.findViewById(android.R.id.content));
    }

    private static void printShown(View view) {
        // isShown is false when the view or any ancestor isn't visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Groups print only their shown children, never a line of their own.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printShown(group.getChildAt(i));
            }
            return;
        }
        // Views without an id print no name; those with one print its resource entry name.
        String id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println("  " + view.getClass().getSimpleName() + id + text);
    }
}
