/*
 * Gathers static helpers that read and change the phone's radios, screen, sound and sync settings
 * through the Settings tables and system services. Each method gets its context on each call, so
 * the class holds none, and its only mutable state is the public static counters. Readers pass a
 * fallback, so a key that was never written yields a value instead of an exception.
 */
package com.obtatia.batterysaver.timesaver.Optimizer;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

/** The system settings and services that the toggles, the estimate and the boost work on. */
public class Utils {
    // Drain counts that MainActivity.showTimeLeft subtracts from the estimate.
    public static int timedrain, heavyapp, counter, heavyappcounter;

    // What the system reads for a setting that has never been written.
    private static final int DEFAULT_BRIGHTNESS = 102;
    private static final int DEFAULT_TIMEOUT = 60000;

    /**
     * Multiplies by the display density without rounding: 10 dp at density 2.0 gives 20.0 px, so
     * callers that need whole pixels must round.
     */
    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static NetworkInfo WifiStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    }

    public static void setWifiEnabled(Context context, boolean on) {
        // The service is taken from the application context so that an activity passed in is not
        // kept alive by WifiManager.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(on);
    }

    public static BluetoothAdapter BluetoothStatus() {
        // This is null on a device without Bluetooth, which is why bluetoothOn and bluetoothOff
        // check it before calling the adapter.
        return BluetoothAdapter.getDefaultAdapter();
    }

    public static void bluetoothOn() {
        BluetoothAdapter adapter = BluetoothStatus();
        if (adapter != null) {
            // enable() returns at once and the radio turns on later, so isEnabled may still be
            // false right after this call.
            adapter.enable();
        }
    }

    public static void bluetoothOff() {
        BluetoothAdapter adapter = BluetoothStatus();
        if (adapter != null) {
            adapter.disable();
        }
    }

    public static int AutoBrightnessCheck(Context context) {
        int mode = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        // An unset mode reads as manual through the default, so a fresh phone gives 0.
        return mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC ? 1 : 0;
    }

    public static void setManualBrightness(Context context) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    public static void setAutoBrightness(Context context) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    /** Writes the system brightness (0-255) and, on an activity, sets its window to level. */
    public static void setBrightness(int value, float level, Context context) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, value);
        // Only an activity has a window to adjust; any other context changes just the stored
        // system value.
        if (context instanceof Activity) {
            WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
            // screenBrightness is a 0-1 fraction for this window alone, separate from the 0-255
            // system value, and the attributes must be set back for the window to apply it.
            params.screenBrightness = level;
            ((Activity) context).getWindow().setAttributes(params);
        }
    }

    public static int brightnessStatus(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,
                DEFAULT_BRIGHTNESS);
    }

    public static void timeOut(int ms, Context context) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, ms);
    }

    public static int timeOutvalue(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT,
                DEFAULT_TIMEOUT);
    }

    public static void setAutoOrientationEnabled(boolean enabled, Context context) {
        // 1 lets the sensor rotate the screen and 0 locks it.
        Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION,
                enabled ? 1 : 0);
    }

    public static int rotationstatus(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
    }

    public static LocationManager GPSStatus(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static boolean isMobileDataEnable(Context context) {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).isDataEnabled();
    }

    public static boolean AirPlaneModeStatus(Context context) {
        // Airplane mode is kept in the Global table, not System, and an unset value reads as off.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    public static AudioManager SoundModeStatus(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static void silent(Context context) {
        SoundModeStatus(context).setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    public static void syncOnOff(boolean on) {
        // Master sync covers every account at once and needs no context.
        ContentResolver.setMasterSyncAutomatically(on);
    }

    /** Splits a number such as "11.67" at the point: {"11", "67"}. */
    public static String[] splitAtPoint(String number) {
        // split takes a regular expression, so the point is escaped. A number without a point
        // gives one element, such as {"12"}, and "12." also gives {"12"}.
        return number.split("\\.");
    }
}
