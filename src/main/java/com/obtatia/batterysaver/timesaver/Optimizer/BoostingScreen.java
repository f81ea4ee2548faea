/*
 * Plays a fixed, timed boosting animation and then performs the boost. Each step is a Runnable
 * posted on one Handler with a delay counted from onCreate, so the order comes from the delay
 * values alone. The one exception is the tick flip, which chains its two halves through
 * onAnimationEnd. From 6.8 s a background thread counts the percentage label up, and at 17 s
 * BoostingFunction asks the system to kill background processes and changes device settings
 * through Utils. The rings then shrink, the tick flips and rises, the result texts fade in, and at
 * 27.5 s an interstitial ad shows if it has loaded.
 */
package com.obtatia.batterysaver.timesaver.Optimizer;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.plattysoft.leonids.ParticleSystem;
import com.plattysoft.leonids.modifiers.ScaleModifier;

import java.util.List;

public class BoostingScreen extends Activity implements Animation.AnimationListener {
    private ImageView BatteryImg, TickImg, smallImg, mediumImg, LargeImg, boostingImg, rippleImg, ringImg;
    private TextView BoostingTxt;
    private TextView percentageText;
    private TextView percentageSignText;
    private RelativeLayout rippleLay, boostingLay, TickLay, TickInnerLay;
    LinearLayout BottomLay;
    private TextView boostingTitle, BoostingTitleTxt;
    private Button doneBtn, exitBtn;
    private InterstitialAd interstitialAd;
    private AdView adview;
    private TextView tipTxt;
    /**
     * The steps that use zoominAnim, shrinktoMiddle and pulseAnim, and the later fadeinn steps,
     * each assign a freshly loaded instance before starting it. Views whose animations overlap in
     * time therefore never share one running Animation object.
     */
    private Animation toMiddleAnim, fromMiddleAnim, heatBeatAnim, zoominAnim, fadeinn, fadeOut, blinkAnim, fadeOutfast, rotationAnim, pulseAnim, shrinktoMiddle;
    private Animation shakeAnim;
    Animation moveTickUp;
    Context context;
    /**
     * Created while the activity is built on the main thread, so it is bound to the main Looper.
     * Every posted step runs on the UI thread and may touch views directly.
     */
    Handler handler = new Handler();
    boolean isBackOfCardShowing = true;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = BoostingScreen.this;
        setContentView(R.layout.activity_boosting_screen);

        BatteryImg = findViewById(R.id.batteryImg);
        TickImg = findViewById(R.id.tickImg);
        BoostingTxt = findViewById(R.id.boostingTxt);
        percentageSignText = findViewById(R.id.percentageSignText);
        percentageText = findViewById(R.id.percentageText);
        rippleLay = findViewById(R.id.rippleLay);
        BottomLay = findViewById(R.id.BottomLay);
        boostingTitle = findViewById(R.id.boostingTitle);
        BoostingTitleTxt = findViewById(R.id.boostingTxtTit);
        boostingLay = findViewById(R.id.boostingLay);
        tipTxt = findViewById(R.id.tipTxt);
        TickLay = findViewById(R.id.TickLay);
        TickInnerLay = findViewById(R.id.TickInnerLay);
        doneBtn = findViewById(R.id.doneBtn);
        exitBtn = findViewById(R.id.exitBtn);
        smallImg = findViewById(R.id.smallImg);
        mediumImg = findViewById(R.id.mediumImg);
        LargeImg = findViewById(R.id.LargeImg);
        boostingImg = findViewById(R.id.boostingImg);
        rippleImg = findViewById(R.id.rippleImg);
        ringImg = findViewById(R.id.ringImg);

        boostingTitle.setTypeface(AppAnaylatics.RobotoLight);
        BoostingTxt.setTypeface(AppAnaylatics.RobotoLight);
        percentageSignText.setTypeface(AppAnaylatics.RobotoLight);
        percentageText.setTypeface(AppAnaylatics.RobotoLight);
        BoostingTitleTxt.setTypeface(AppAnaylatics.RobotoLight);
        tipTxt.setTypeface(AppAnaylatics.RobotoLight);

        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The 2.5 s delay lets most of the star burst (3 s particle lifetime, 2 s fade)
                // play before the activity closes.
                doneStarAnim(v);
                handler.postDelayed(new Runnable() {
                    public void run() {
                        finish();
                    }
                }, 2500);

            }
        });

        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doneStarAnim(v);
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // overridePendingTransition is called right after startActivity so the
                        // fade pair replaces the default transition into MainActivity. finish()
                        // then removes this screen from the back stack.
                        startActivity(new Intent(BoostingScreen.this,
                                MainActivity.class));
                        overridePendingTransition(R.anim.fade_in,
                                R.anim.fade_out);
                        finish();
                    }
                }, 2500);
            }
        });


        shakeAnim = AnimationUtils.loadAnimation(context, R.anim.shake);
        zoominAnim = AnimationUtils.loadAnimation(context, R.anim.zoom_in);
        pulseAnim = AnimationUtils.loadAnimation(context, R.anim.heart_beat);
        rotationAnim = AnimationUtils.loadAnimation(context, R.anim.rotate);
        fadeinn = AnimationUtils.loadAnimation(context, R.anim.fade_in2);
        fadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out2);
        fadeOutfast = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        blinkAnim = AnimationUtils.loadAnimation(context, R.anim.heart_beat);
        heatBeatAnim = AnimationUtils.loadAnimation(context, R.anim.heart_beat2);
        shrinktoMiddle = AnimationUtils.loadAnimation(context, R.anim.shrink_to_middle);

        toMiddleAnim = AnimationUtils.loadAnimation(this, R.anim.to_middle);
        toMiddleAnim.setAnimationListener(this);

        fromMiddleAnim = AnimationUtils.loadAnimation(this, R.anim.from_middle);
        fromMiddleAnim.setAnimationListener(this);
        adview = findViewById(R.id.banner_ad);
        // The banner is shown only once onAdLoaded fires. If no ad loads, its visibility is left
        // as the layout sets it.
        adview.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adview.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        adview.loadAd(adRequest);

        // The interstitial starts loading now, giving it about 27.5 s before the last step checks
        // isLoaded.
        interstitialAd = new InterstitialAd(this);

        interstitialAd.setAdUnitId(getString(R.string.interserial_id));

        AdRequest adRequest2 = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest2);

        // A negative dp value gives a negative y delta, so the tick layout moves up. For example,
        // at a density factor of 2 it moves -240 px over 1500 ms. setFillAfter keeps the drawn
        // position after the animation ends, but the view's layout position does not change.
        float scalingValueInPixels = Utils.convertDpToPixel(-120, context);
        moveTickUp = new TranslateAnimation(0, 0, 0, scalingValueInPixels);
        moveTickUp.setDuration(1500);
        moveTickUp.setFillAfter(true);

        // Zoom the rings in one after another
        handler.postDelayed(new Runnable() {
            public void run() {
                // Reloaded here rather than reusing the instance from onCreate, so each ring gets
                // its own animation.
                zoominAnim = AnimationUtils.loadAnimation(context, R.anim.zoom_in);
                smallImg.setAnimation(zoominAnim);
                smallImg.setVisibility(View.VISIBLE);
                smallImg.startAnimation(zoominAnim);
            }
        }, 1200);

        handler.postDelayed(new Runnable() {
            public void run() {
                zoominAnim = AnimationUtils.loadAnimation(context, R.anim.zoom_in);
                mediumImg.setAnimation(zoominAnim);
                mediumImg.setVisibility(View.VISIBLE);
                mediumImg.startAnimation(zoominAnim);
            }
        }, 1500);

        handler.postDelayed(new Runnable() {
            public void run() {

                zoominAnim = AnimationUtils.loadAnimation(context, R.anim.zoom_in);
                LargeImg.setAnimation(zoominAnim);
                LargeImg.setVisibility(View.VISIBLE);
                LargeImg.startAnimation(zoominAnim);
            }
        }, 1800);

        handler.postDelayed(new Runnable() {
            public void run() {

                zoominAnim = AnimationUtils.loadAnimation(context, R.anim.zoom_in);
                ringImg.setAnimation(zoominAnim);
                ringImg.setVisibility(View.VISIBLE);
                ringImg.startAnimation(zoominAnim);
            }
        }, 2100);

        handler.postDelayed(new Runnable() {
            public void run() {

                zoominAnim = AnimationUtils.loadAnimation(context, R.anim.zoom_in);
                boostingImg.setAnimation(zoominAnim);
                boostingImg.setVisibility(View.VISIBLE);
                boostingImg.startAnimation(zoominAnim);
            }
        }, 2400);


        handler.postDelayed(new Runnable() {
            public void run() {

                // The ripple is the only ring to get the heart_beat pulse rather than a zoom.
                pulseAnim = AnimationUtils.loadAnimation(context, R.anim.heart_beat);
                rippleImg.setAnimation(pulseAnim);
                rippleImg.startAnimation(pulseAnim);
                rippleImg.setVisibility(View.VISIBLE);

            }
        }, 2700);


        handler.postDelayed(new Runnable() {
            public void run() {
                // clearAnimation drops the finished zoom-in on boostingImg before the rotation is
                // attached to it.
                boostingImg.clearAnimation();

                boostingImg.setAnimation(rotationAnim);
                BoostingTxt.setVisibility(View.VISIBLE);
                BoostingTxt.startAnimation(fadeinn);
            }
        }, 3100);

        // Start the percentage counter
        handler.postDelayed(new Runnable() {
            public void run() {
                BoostingTxt.startAnimation(blinkAnim);
                boostingTitle.setText(R.string.boostingStatus);

                // The counter runs off the UI thread so its sleeps don't block drawing. It makes
                // 101 steps of 100 ms, about 10.1 s, so starting at 6.8 s it reaches 100 near 16.9
                // s. The 17 s step hides the layout just after that.
                new Thread(percentageCounter).start();

            }
        }, 6800);

        // Hide the boosting view and run the actual boost
        handler.postDelayed(new Runnable() {
            public void run() {
                // The rotation and blink are cleared first so the fadeOut replaces them. Each view
                // is set INVISIBLE before its fade starts, so it stays hidden once the fade ends.
                boostingImg.clearAnimation();
                BoostingTxt.clearAnimation();
                BoostingTxt.setVisibility(View.INVISIBLE);
                BoostingTxt.startAnimation(fadeOut);
                boostingLay.setVisibility(View.INVISIBLE);
                boostingLay.startAnimation(fadeOut);
                // The boost runs here on the UI thread, after the percentage has reached 100.
                BoostingFunction();
            }
        }, 17000);

        // Shrink the rings away one after another
        handler.postDelayed(new Runnable() {
            public void run() {
                shrinktoMiddle = AnimationUtils.loadAnimation(context, R.anim.shrink_to_middle);
                // On Android, a view that has a running animation is still drawn after it is set
                // INVISIBLE. The shrink therefore plays out, and then the ring stays hidden.
                rippleImg.startAnimation(shrinktoMiddle);
                rippleImg.setVisibility(View.INVISIBLE);
            }
        }, 18000);

        handler.postDelayed(new Runnable() {
            public void run() {
                shrinktoMiddle = AnimationUtils.loadAnimation(context, R.anim.shrink_to_middle);
                boostingImg.startAnimation(shrinktoMiddle);
                boostingImg.setVisibility(View.INVISIBLE);
            }
        }, 18300);


        handler.postDelayed(new Runnable() {
            public void run() {
                shrinktoMiddle = AnimationUtils.loadAnimation(context, R.anim.shrink_to_middle);
                ringImg.startAnimation(shrinktoMiddle);
                ringImg.setVisibility(View.INVISIBLE);
            }
        }, 18600);

        handler.postDelayed(new Runnable() {
            public void run() {
                shrinktoMiddle = AnimationUtils.loadAnimation(context, R.anim.shrink_to_middle);
                LargeImg.startAnimation(shrinktoMiddle);
                LargeImg.setVisibility(View.INVISIBLE);
            }
        }, 18900);

        handler.postDelayed(new Runnable() {
            public void run() {
                shrinktoMiddle = AnimationUtils.loadAnimation(context, R.anim.shrink_to_middle);
                mediumImg.startAnimation(shrinktoMiddle);
                mediumImg.setVisibility(View.INVISIBLE);
            }
        }, 19200);

        handler.postDelayed(new Runnable() {
            public void run() {
                shrinktoMiddle = AnimationUtils.loadAnimation(context, R.anim.shrink_to_middle);
                smallImg.startAnimation(shrinktoMiddle);
                smallImg.setVisibility(View.INVISIBLE);
            }
        }, 19500);

        // Show the tick and the result texts
        handler.postDelayed(new Runnable() {
            public void run() {
                zoominAnim = AnimationUtils.loadAnimation(context, R.anim.zoom_in);
                // TickLay zooms in from 20 s, once the smallest ring has begun shrinking at 19.5
                // s.
                TickLay.setAnimation(zoominAnim);
                TickLay.startAnimation(zoominAnim);
                TickLay.setVisibility(View.VISIBLE);
            }
        }, 20000);

        handler.postDelayed(new Runnable() {
            public void run() {
                // Only the first half of the flip is started here. When it ends, onAnimationEnd
                // starts fromMiddleAnim on the same layout.
                TickInnerLay.setAnimation(toMiddleAnim);
                TickInnerLay.startAnimation(toMiddleAnim);
            }
        }, 21000);

        handler.postDelayed(new Runnable() {
            public void run() {
                // At 23 s, two seconds after the flip began, the tick moves up to make room for
                // the result texts that fade in below it.
                TickLay.startAnimation(moveTickUp);
            }
        }, 23000);

        handler.postDelayed(new Runnable() {
            public void run() {
                fadeinn = AnimationUtils.loadAnimation(context, R.anim.fade_in2);
                BoostingTitleTxt.setVisibility(View.VISIBLE);
                BoostingTitleTxt.startAnimation(fadeinn);
            }
        }, 24500);

        handler.postDelayed(new Runnable() {
            public void run() {
                fadeinn = AnimationUtils.loadAnimation(context, R.anim.fade_in2);
                tipTxt.setVisibility(View.VISIBLE);
                tipTxt.startAnimation(fadeinn);
            }
        }, 25500);

        handler.postDelayed(new Runnable() {
            public void run() {
                fadeinn = AnimationUtils.loadAnimation(context, R.anim.fade_in2);
                BottomLay.setVisibility(View.VISIBLE);
                BottomLay.startAnimation(fadeinn);
            }
        }, 26500);

        handler.postDelayed(new Runnable() {
            public void run() {

                // If the ad has not loaded by 27.5 s, it is skipped for this visit; nothing here
                // retries.
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }

            }
        }, 27500);


    }

    // Drops the queued steps, so leaving early neither boosts nor shows the ad.
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void doneStarAnim(View v) {
        // Leonids emitter with at most 10 star particles, each living 3000 ms. Speeds are in
        // pixels per millisecond, and an acceleration angle of 90 degrees pulls the particles
        // downward.
        new ParticleSystem(this, 10, R.drawable.star, 3000)
                .setSpeedByComponentsRange(-0.1f, 0.1f, -0.1f, 0.02f)
                .setAcceleration(0.000003f, 90)
                .setInitialRotationRange(0, 360)
                .setRotationSpeed(120)
                .setFadeOut(2000)
                .addModifier(new ScaleModifier(0f, 1.5f, 0, 1500))
                .oneShot(v, 10);
    }

    /**
     * The start and repeat callbacks are required by Animation.AnimationListener; the flip needs
     * only the end callback.
     */
    @Override
    public void onAnimationStart(Animation animation) {

    }

    // Flips the tick: the first half ends, then the second half starts
    @Override
    public void onAnimationEnd(Animation animation) {
        // Only toMiddleAnim and fromMiddleAnim have this activity as their listener, so the else
        // branch is reached only when fromMiddleAnim ends. The flip works in two halves: to_middle
        // ends, then from_middle starts on the same layout. isBackOfCardShowing toggles once per
        // full flip.
        if (animation == toMiddleAnim) {
            // The finished first half is cleared before the second half is attached to the same
            // layout.
            TickInnerLay.clearAnimation();
            TickInnerLay.setAnimation(fromMiddleAnim);
            TickInnerLay.startAnimation(fromMiddleAnim);
        } else {
            isBackOfCardShowing = !isBackOfCardShowing;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Walks the running processes and asks ActivityManager to kill each one by name, then calls
     * four Utils routines in a fixed order. One try block covers all of it, so an exception at any
     * step skips the rest and only prints a stack trace.
     */
    public void BoostingFunction() {

        try {
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager
                    .getRunningAppProcesses();
            // getRunningAppProcesses can return null, and the loop is skipped in that case.
            if (procInfos != null) {
                for (int i = 0; i < procInfos.size(); i++) {
                    // killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES permission and
                    // leaves processes in the foreground running.
                    activityManager
                            .killBackgroundProcesses(procInfos.get(i).processName);
                }
            }
            // These calls run only if the process loop finished without throwing.
            Utils.syncOnOff(false);
            Utils.bluetoothOff();
            Utils.setAutoBrightness(context);
            Utils.silent(context);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Counts the percentage label up from 0 to 100
    Runnable percentageCounter = new Runnable() {
        @Override
        public void run() {

            // The loop is inclusive at both ends, so the label shows 101 values, from 0 to 100.
            for (int count = 0; count <= 100; count++) {
                // Copied into a final local because the anonymous Runnable below can capture only
                // final or effectively final values.
                final int finalCount = count;

                // TextViews may be changed only on the UI thread, so each update is posted there,
                // while the counting and sleeping stay on this thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Pads to two digits: 7 becomes "07", 42 stays "42", and 100 shows as
                        // "100".
                        if (finalCount < 10) {
                            percentageText.setText("0" + finalCount);
                        } else {
                            percentageText.setText(finalCount + "");
                        }

                        // The % sign is set again on every update, so it appears with the first
                        // number.
                        percentageSignText.setText("%");
                    }
                });
                try {
                    // The 100 ms per step sets the counter's pace. An interrupt only prints a
                    // trace, and the loop carries on to the next count.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }
    };

}
