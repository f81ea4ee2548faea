package com.obtatia.batterysaver.timesaver.Optimizer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app the way the phone does, with Robolectric as the phone:
 * mvn -q test -Dtest=AppStart -Dlevel=57 -Dplugged=usb   (plugged: ac, usb or none)
 * Not a test: surefire's default includes skip this name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** Sends the system's sticky battery broadcast, as the phone keeps one at all times. */
    static void battery(int level, int plugged) {
        // Sticky, so a receiver registered later still gets the last level at once; a scale of 100
        // makes the level a percentage.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
    }

    /** Runs the main looper for ms of app time, at about half real speed so the ring threads keep up. */
    static void run(long ms) throws InterruptedException {
        // Each 100 ms step of app time costs 50 ms of real time: run(6000) takes about 3 s.
        for (long t = 0; t < ms; t += 100) {
            // The real sleep lets background threads advance, which idling the looper clock alone
            // does not.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void start() throws Exception {
        // Anything other than ac or usb counts as unplugged (0).
        String plug = System.getProperty("plugged", "none");
        battery(Integer.getInteger("level", 57), plug.equals("ac") ? BatteryManager.BATTERY_PLUGGED_AC
                : plug.equals("usb") ? BatteryManager.BATTERY_PLUGGED_USB : 0);

        Context phone = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(phone.getPackageName());
        // Resolves the launcher activity from the manifest, so the test follows whatever it marks
        // as launcher.
        ResolveInfo launcher = phone.getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        // setup() drives the activity through create, start, resume and visible.
        Activity screen = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        run(6000);

        System.out.println("== " + launcher.activityInfo.name + " shows:");
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Only text that is on screen and not empty.
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            // Views without an id print with an empty name column.
            String name = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
            System.out.println(String.format("%-24s %s", name, ((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
