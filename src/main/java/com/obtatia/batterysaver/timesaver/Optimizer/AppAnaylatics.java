/*
 * Loads the Roboto Light font from assets once when the process starts and shares it through a
 * static field.
 */
package com.obtatia.batterysaver.timesaver.Optimizer;

import android.app.Application;
import android.graphics.Typeface;

public class AppAnaylatics extends Application {
    public static Typeface RobotoLight;

    @Override
    public void onCreate() {
        super.onCreate();
        RobotoLight = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
    }
}
