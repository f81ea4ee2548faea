/*
 * Robolectric tests of the main screen: the battery ring, the time-left and charge-time estimates,
 * the quick toggles and their state banner, the tap-to-boost ripple, the settings screen and the
 * Back key. Each test first seeds system state, mostly the sticky battery broadcast and shadowed
 * Wi-Fi, Bluetooth, location, audio and Settings.System values. It then starts MainActivity,
 * advances the main looper, and reads views and a few package-visible fields. Later battery
 * broadcasts reach the running activity, so one test can walk through several levels. The static
 * helpers idle, text, visible and icon are also used by BoostingScreenTest.
 */
package com.obtatia.batterysaver.timesaver.Optimizer;

import static android.os.BatteryManager.BATTERY_PLUGGED_AC;
import static android.os.BatteryManager.BATTERY_PLUGGED_USB;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final ContentResolver settings = app.getContentResolver();

    /**
     * The battery is broadcast before the activity is built so its receiver gets the sticky value
     * when it registers; 1.5 s of looper time then lets posted startup work run.
     */
    private static MainActivity start(int level, int plugged) {
        AppStart.battery(level, plugged);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1500);
        return main;
    }

    static void idle(long ms) {
        // Runs the main-looper tasks due within ms of simulated time without real waiting; unlike
        // AppStart.run, it gives other threads no time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean visible(Activity activity, int id) {
        // Checks only the view's own visibility: INVISIBLE and GONE both count as hidden, and a
        // hidden parent is ignored, unlike with isShown.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static int icon(Activity activity, int id) {
        // Reads which drawable resource the ImageView's background was created from, so tests
        // compare it with R.drawable ids; an icon set as the image source would not be seen here.
        return shadowOf(((ImageView) activity.findViewById(id)).getBackground()).getCreatedFromResId();
    }

    private void wifiConnected() {
        // A connected Wi-Fi NetworkInfo makes Utils.WifiStatus report Wi-Fi as connected.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
    }

    /** Leaves only the level in the estimate: no GPS, ringer silent, brightness manual, Wi-Fi and Bluetooth off. */
    private void quietPhone() {
        // Only GPS and the ringer need setting; the other settings are left as the fresh test
        // environment has them.
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        app.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    private void assertBanner(Activity main, String name, String state) {
        // The banner shows the toggle's name on the left and its new state on the right.
        assertTrue(visible(main, R.id.ToggleStateLay));
        assertEquals(name, text(main, R.id.ToggleStateLeftTxt));
        assertEquals(state, text(main, R.id.ToggleStateRightTxt));
    }

    @Test
    public void ringSweepsAndFillsToTheBatteryLevel() throws Exception {
        AppStart.battery(57, BATTERY_PLUGGED_USB);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // AppStart.run is used instead of idle because the ring is advanced by threads outside the
        // main looper.
        AppStart.run(10000);
        // 360 is the full sweep; 205 is 57 percent of 360 degrees, 205.2, cut to a whole degree.
        assertEquals(360, main.wheelProgress);
        assertEquals(205, main.wheelProgress2);
        assertTrue(visible(main, R.id.colorProgress));
        assertEquals("57", text(main, R.id.percentageTxt));
        assertEquals("%", text(main, R.id.percentageSignTxt));
    }

    @Test
    public void onBatteryShowsTimeLeftWithMinutesCarriedIntoTheHour() {
        quietPhone();
        // Plugged 0 means on battery, which selects the time-left layout.
        MainActivity main = start(50, 0);
        // 50 * 14 = 700, 700 / 60 = "11.67": 67 minutes carry into 12 h 07.
        assertEquals(app.getString(R.string.TimeRemaining), text(main, R.id.timeleft));
        assertEquals("12", text(main, R.id.tvremaininghour));
        // Minutes keep two digits, so 7 shows as "07".
        assertEquals("07", text(main, R.id.remainMinuts1));
        assertTrue(visible(main, R.id.taptoBoostTxt) && visible(main, R.id.extendTimeTxt));
        // On battery the centre shows the boost prompt instead of the percentage.
        assertFalse(visible(main, R.id.percentageTxt));
        View ripple = main.findViewById(R.id.rippleImg);
        // isShown checks the parent chain too; the ripple is clickable and carries a running
        // animation.
        assertTrue(ripple.isShown() && ripple.isClickable());
        assertNotNull(ripple.getAnimation());
    }

    @Test
    public void estimateFollowsLevelBandsAndSettings() {
        quietPhone();
        // Mode 1 turns on auto brightness, which adds each band's adjustment to the base.
        Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
        MainActivity main = start(50, 0);
        // {level, hours, minutes}: base by band, plus the auto-brightness adjustment of that band.
        int[][] cases = {{50, 13, 17}, {18, 3, 21}, {12, 2, 23}, {8, 0, 55}, {3, 0, 32}};
        for (int[] c : cases) {
            // A new sticky broadcast reaches the running activity, and 10 ms of looper time lets
            // its receiver recompute.
            AppStart.battery(c[0], 0);
            idle(10);
            assertEquals("level " + c[0], String.format("%02d", c[1]), text(main, R.id.tvremaininghour));
            assertEquals("level " + c[0], String.format("%02d", c[2]), text(main, R.id.remainMinuts1));
        }
        // The same level is sent again so that the receiver recomputes with the ringer now normal.
        app.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        AppStart.battery(50, 0);
        idle(10);
        // 790 - 37 for the ringer = 753, 753 / 60 = "12.55".
        assertEquals("12", text(main, R.id.tvremaininghour));
        assertEquals("55", text(main, R.id.remainMinuts1));
    }

    @Test
    public void pluggedInShowsChargeTimeUntilFull() {
        // 60 percent on AC selects the charge-time layout.
        MainActivity main = start(60, BATTERY_PLUGGED_AC);
        // 40 missing percent * 1.5 = 60 minutes: 01 h, minutes hidden.
        assertEquals(app.getString(R.string.chargetime), text(main, R.id.timeleft));
        assertEquals("01", text(main, R.id.tvremaininghour));
        // Zero minutes hide the minutes field.
        assertFalse(visible(main, R.id.remainMinuts1));
        assertEquals(View.GONE, main.findViewById(R.id.rippleImg).getVisibility());
        assertTrue(visible(main, R.id.percentageTxt));
        // At 61 percent, 39 * 1.5 = 58.5 minutes, which shows as 59 with the minutes fields
        // visible again.
        AppStart.battery(61, BATTERY_PLUGGED_AC);
        idle(10);
        assertEquals("59", text(main, R.id.remainMinuts1));
        assertTrue(visible(main, R.id.remainMinuts1) && visible(main, R.id.remainMinuts2));

        // At 99 percent, 1 * 1.5 = 1.5 minutes: the hours show "00" and the minutes show "2", not
        // padded to two digits.
        AppStart.battery(99, BATTERY_PLUGGED_USB);
        idle(10);
        assertEquals("00", text(main, R.id.tvremaininghour));
        assertEquals("2", text(main, R.id.remainMinuts1));

        // 100 percent swaps the estimate for the full-battery text, and dropping back to 99 brings
        // the estimate back.
        AppStart.battery(100, BATTERY_PLUGGED_USB);
        idle(10);
        assertTrue(visible(main, R.id.batteryFullTxt));
        assertFalse(visible(main, R.id.timeleft) || visible(main, R.id.tvremaininghour));
        AppStart.battery(99, BATTERY_PLUGGED_USB);
        idle(10);
        assertFalse(visible(main, R.id.batteryFullTxt));
        assertTrue(visible(main, R.id.timeleft) && visible(main, R.id.tvremaininghour));
    }

    @Test
    public void arrowOpensAndClosesTheTogglePanel() {
        MainActivity main = start(50, 0);
        // Widths are compared in pixels, rounded to the nearest as (int) (dp * density + 0.5f); at
        // density 1.0, 265 dp is 265 px.
        float density = app.getResources().getDisplayMetrics().density;
        main.findViewById(R.id.upDirImage).performClick();
        idle(10);
        // With the panel open, the large panel shows and the grey ring narrows to 265 dp.
        assertTrue(visible(main, R.id.bottomLay));
        assertFalse(visible(main, R.id.bottomTinyLay));
        assertEquals((int) (265 * density + 0.5f), main.findViewById(R.id.greyProgress).getLayoutParams().width);

        main.findViewById(R.id.upDirImage).performClick();
        idle(10);
        // Closed again, the small panel returns and the colour ring widens to 290 dp.
        assertFalse(visible(main, R.id.bottomLay));
        assertTrue(visible(main, R.id.bottomTinyLay));
        assertEquals((int) (290 * density + 0.5f), main.findViewById(R.id.colorProgress).getLayoutParams().width);
    }

    @Test
    public void wifiToggleSwitchesWifiAndShowsItInTheRing() {
        wifiConnected();
        WifiManager wifi = app.getSystemService(WifiManager.class);
        // Wi-Fi starts connected and on, so the first click turns it off.
        wifi.setWifiEnabled(true);
        MainActivity main = start(50, 0);
        main.findViewById(R.id.wifiLay).performClick();
        // This is checked with no idle, because the switch happens inside the click.
        assertFalse(wifi.isWifiEnabled());
        assertEquals(R.drawable.wifi_off, icon(main, R.id.wifiImg));
        assertBanner(main, "Wi-Fi :", "OFF");
        // The banner is gone within 2.8 s.
        idle(2800);
        assertFalse(visible(main, R.id.ToggleStateLay));

        main.findViewById(R.id.wifiLay).performClick();
        assertTrue(wifi.isWifiEnabled());
        assertEquals(R.drawable.wifi_on, icon(main, R.id.wifiImg));
    }

    @Test
    public void bluetoothToggleSwitchesTheAdapter() {
        // The adapter starts off here, so the first click turns it on and the second turns it off.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        MainActivity main = start(50, 0);
        main.findViewById(R.id.bluetoothLay).performClick();
        assertTrue(adapter.isEnabled());
        assertEquals(R.drawable.bluetooth_on, icon(main, R.id.bluetoothImg));
        assertBanner(main, "Bluetooth :", "ON");

        main.findViewById(R.id.bluetoothLay).performClick();
        assertFalse(adapter.isEnabled());
        assertEquals(R.drawable.bluetooth_off, icon(main, R.id.bluetoothImg));
    }

    @Test
    public void brightnessCyclesAutoLowMediumFullAuto() {
        Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
        MainActivity main = start(50, 0);
        // Each row is {auto flag, stored 0-255 level, icon} after a click: from auto it goes to
        // low 35, medium 133 and full 255, then back to auto with the level kept at 255.
        int[][] steps = {{0, 35, R.drawable.brightness_10}, {0, 133, R.drawable.brightness_half},
                {0, 255, R.drawable.brightness_full}, {1, 255, R.drawable.brightness_auto}};
        for (int[] step : steps) {
            main.findViewById(R.id.brightnessLay).performClick();
            assertEquals(step[0], Utils.AutoBrightnessCheck(app));
            assertEquals(step[1], Utils.brightnessStatus(app));
            assertEquals(step[2], icon(main, R.id.brightnessImg));
        }
        // After the last step the window's own brightness is 0.99.
        assertEquals(0.99f, main.getWindow().getAttributes().screenBrightness, 0.001f);
        assertBanner(main, "Brightness :", "AUTO");
    }

    @Test
    public void timeoutCyclesThroughItsSteps() {
        MainActivity main = start(50, 0);
        // The system's default of 1 min makes 5 min the next step.
        int[] steps = {300000, 5000, 10000, 15000, 30000, 60000};
        for (int ms : steps) {
            main.findViewById(R.id.timeoutLay).performClick();
            assertEquals(ms, Utils.timeOutvalue(app));
        }
        // Six clicks bring the timeout back to 1 min, which matches its icon and banner text.
        assertEquals(R.drawable.timeout_1min, icon(main, R.id.timeoutImg));
        assertBanner(main, "TimeOut :", "1Min");
    }

    @Test
    public void rotationToggleSwitchesAutoRotate() {
        MainActivity main = start(50, 0);
        // Rotation starts unset, which reads as off, so the first click turns it on.
        main.findViewById(R.id.rotationLay).performClick();
        assertEquals(1, Utils.rotationstatus(app));
        assertEquals(R.drawable.img_rotation_on, icon(main, R.id.rotationImg));
        assertBanner(main, "Screen rotation :", "ON");
        main.findViewById(R.id.rotationLay).performClick();
        assertEquals(0, Utils.rotationstatus(app));
    }

    @Test
    public void onResumeShowsTheCurrentSettings() {
        wifiConnected();
        BluetoothAdapter.getDefaultAdapter().enable();
        // Brightness 200 shows the full icon and a 15000 ms timeout shows the 15-second one, both
        // read in onResume.
        Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS, 200);
        Utils.timeOut(15000, app);
        Utils.setAutoOrientationEnabled(true, app);
        MainActivity main = start(50, 0);
        assertEquals(R.drawable.wifi_on, icon(main, R.id.wifiImg));
        assertEquals(R.drawable.bluetooth_on, icon(main, R.id.bluetoothImg));
        assertEquals(R.drawable.brightness_full, icon(main, R.id.brightnessImg));
        assertEquals(R.drawable.timeout_15sec, icon(main, R.id.timeoutImg));
        assertEquals(R.drawable.img_rotation_on, icon(main, R.id.rotationImg));
    }

    @Test
    public void onResumeMapsSettingsToTheNextStep() {
        AppStart.battery(50, 0);
        // The controller is kept so that pause and resume can rerun onResume after each settings
        // change.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // {brightness, next step}: the upper bound of each band.
        int[][] brightness = {{35, 20}, {133, 30}, {134, 90}};
        for (int[] b : brightness) {
            Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS, b[0]);
            controller.pause().resume();
            // brig holds the next step that onResume chose for this brightness, read directly from
            // MainActivity.
            assertEquals(b[1], main.brig);
        }
        Utils.timeOut(300000, app);
        controller.pause().resume();
        assertEquals(1, main.tim);
        // An unrecognised timeout leaves the next step as it was.
        Utils.timeOut(20000, app);
        controller.pause().resume();
        assertEquals(1, main.tim);
        // The icon still shows 5 min from the previous resume.
        assertEquals(R.drawable.timeout_5min, icon(main, R.id.timeoutImg));
    }

    @Test
    public void noBluetoothAdapterShowsAToast() {
        // With Bluetooth unsupported, getDefaultAdapter returns null, and starting the screen
        // shows the not-available toast.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        start(50, 0);
        assertEquals(app.getString(R.string.bluetoothisnotexit), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rippleShootsStarsThenOpensBoostingScreen() {
        MainActivity main = start(50, 0);
        ViewGroup content = main.findViewById(android.R.id.content);
        int children = content.getChildCount();
        main.findViewById(R.id.rippleImg).performClick();
        idle(800);
        // The stars live 900 ms.
        assertEquals(children + 1, content.getChildCount());
        // idle(800) and idle(200) bracket that 900 ms: after 1000 ms BoostingScreen has been
        // started, main is finishing and the star view is removed.
        idle(200);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BoostingScreen.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertEquals(children, content.getChildCount());
    }

    @Test
    public void settingsOpenAndBackReturnsToMain() {
        MainActivity main = start(50, 0);
        main.findViewById(R.id.settingLay).performClick();
        // Opening settings finishes MainActivity; Setting is then built from the same intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Setting.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());

        Setting setting = Robolectric.buildActivity(Setting.class, next).setup().get();
        // Back on Setting starts MainActivity again and finishes Setting.
        setting.onBackPressed();
        assertEquals(MainActivity.class.getName(),
                shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertTrue(setting.isFinishing());
    }

    @Test
    public void backLeavesOnlyOnASecondPress() {
        MainActivity main = start(50, 0);
        // The first Back only shows the press-again toast; the second finishes the activity.
        main.onBackPressed();
        assertEquals(app.getString(R.string.pressagain), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void leavingRightAfterTheTapOpensNoBoost() {
        AppStart.battery(50, 0);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Tapping and leaving at once, then destroying the activity, must leave no boost to start
        // once the 1.5 s have passed.
        main.get().findViewById(R.id.rippleImg).performClick();
        main.get().onBackPressed();
        main.get().onBackPressed();
        main.pause().stop().destroy();
        idle(1500);
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void bannerStaysHiddenWithoutAnAd() {
        MainActivity main = start(50, 0);
        // With no ad loaded, the banner stays GONE.
        assertEquals(View.GONE, main.findViewById(R.id.banner_ad).getVisibility());
    }

    @Test
    public void afterAToggleTheCentreShowsTheChargingStateAgain() {
        MainActivity main = start(50, 0);
        main.findViewById(R.id.wifiLay).performClick();
        // 3 s lets the banner go and the centre return to the on-battery texts.
        idle(3000);
        assertTrue(visible(main, R.id.taptoBoostTxt) && visible(main, R.id.extendTimeTxt));
        assertFalse(visible(main, R.id.percentageTxt));

        // After switching to USB, the same toggle brings back the percentage instead.
        AppStart.battery(50, BATTERY_PLUGGED_USB);
        idle(1500);
        main.findViewById(R.id.wifiLay).performClick();
        idle(3000);
        assertTrue(visible(main, R.id.percentageTxt) && visible(main, R.id.percentageSignTxt));
        assertFalse(visible(main, R.id.taptoBoostTxt));
    }

    @Test
    public void layoutSwitchesOncePerPlugState() {
        MainActivity main = start(50, 0);
        main.findViewById(R.id.rotationLay).performClick();
        // A repeated broadcast of the same state must not bring the texts back over the banner.
        AppStart.battery(49, 0);
        idle(1500);
        assertFalse(visible(main, R.id.taptoBoostTxt));

        // A real plug change does switch the layout, and the ripple goes GONE.
        AppStart.battery(49, BATTERY_PLUGGED_USB);
        idle(1000);
        assertEquals(View.GONE, main.findViewById(R.id.rippleImg).getVisibility());
    }
}
