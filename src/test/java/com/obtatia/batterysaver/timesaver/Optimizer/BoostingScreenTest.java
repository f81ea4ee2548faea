/*
 * Robolectric tests of the boost screen: a full boost run, Back in the middle of it, and the Done
 * and Exit buttons. The first test seeds the settings the boost is expected to change, runs 32 s
 * of app time, and then checks each setting and which views show. The view helpers come from
 * MainActivityTest. AppStart.run advances the looper in slices with real sleeps, so work on other
 * threads keeps up.
 */
package com.obtatia.batterysaver.timesaver.Optimizer;

import static com.obtatia.batterysaver.timesaver.Optimizer.MainActivityTest.idle;
import static com.obtatia.batterysaver.timesaver.Optimizer.MainActivityTest.text;
import static com.obtatia.batterysaver.timesaver.Optimizer.MainActivityTest.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BoostingScreenTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void boostCountsToHundredThenSavesBattery() throws Exception {
        ActivityManager activities = app.getSystemService(ActivityManager.class);
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo();
        other.processName = "com.example.heavy";
        // One other running process gives the boost a package to kill; Robolectric's
        // getBackgroundPackage returns the last one passed to killBackgroundProcesses.
        shadowOf(activities).setProcesses(Collections.singletonList(other));
        BluetoothAdapter.getDefaultAdapter().enable();
        ContentResolver.setMasterSyncAutomatically(true);
        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

        BoostingScreen boost = Robolectric.buildActivity(BoostingScreen.class).setup().get();
        AppStart.run(32000);

        assertEquals("100", text(boost, R.id.percentageText));
        assertEquals("com.example.heavy", shadowOf(activities).getBackgroundPackage());
        assertFalse(ContentResolver.getMasterSyncAutomatically());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        // Mode 1 is automatic, so the boost switched brightness to auto.
        assertEquals(1, Utils.AutoBrightnessCheck(app));
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertFalse(visible(boost, R.id.smallImg) || visible(boost, R.id.boostingLay));
        assertTrue(visible(boost, R.id.TickLay) && visible(boost, R.id.tipTxt) && visible(boost, R.id.BottomLay));
        assertEquals(View.GONE, boost.findViewById(R.id.banner_ad).getVisibility());
    }

    @Test
    public void backDuringTheBoostChangesNothing() throws Exception {
        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        ActivityController<BoostingScreen> boost = Robolectric.buildActivity(BoostingScreen.class).setup();
        // Back comes 2 s in and the activity is then destroyed; running the full 32 s afterwards
        // shows that none of the boost's changes is applied later.
        idle(2000);
        boost.get().onBackPressed();
        boost.pause().stop().destroy();
        AppStart.run(32000);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        // The brightness mode was never written, and AutoBrightnessCheck reads an unset mode as
        // manual, which is 0.
        assertEquals(0, Utils.AutoBrightnessCheck(app));
    }

    @Test
    public void doneShootsStarsThenOpensMain() {
        BoostingScreen boost = Robolectric.buildActivity(BoostingScreen.class).setup().get();
        ViewGroup content = boost.findViewById(android.R.id.content);
        // The child count is kept so the star view added on Done can be seen coming and going.
        int children = content.getChildCount();
        boost.findViewById(R.id.doneBtn).performClick();
        assertEquals(children + 1, content.getChildCount());
        idle(2500);
        // After 2.5 s MainActivity has been started and this screen is finishing; 600 ms more
        // removes the stars.
        assertEquals(MainActivity.class.getName(),
                shadowOf(boost).getNextStartedActivity().getComponent().getClassName());
        assertTrue(boost.isFinishing());
        idle(600);
        assertEquals(children, content.getChildCount());
    }

    @Test
    public void exitFinishes() {
        BoostingScreen boost = Robolectric.buildActivity(BoostingScreen.class).setup().get();
        boost.findViewById(R.id.exitBtn).performClick();
        idle(2500);
        assertTrue(boost.isFinishing());
        // Exit finishes without starting any other screen.
        assertNull(shadowOf(boost).getNextStartedActivity());
    }
}
