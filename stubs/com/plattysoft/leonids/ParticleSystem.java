/*
 * Small replacement for the particle library, which no registry here serves. Written from the
 * app's calls: oneShot bursts images of a drawable from a view's centre over the activity.
 */
package com.plattysoft.leonids;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.plattysoft.leonids.modifiers.ScaleModifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Each oneShot call builds one burst. Its constructor draws every particle's speed, rotation and
 * scale once from the ranges set so far. The burst view sits over the activity's content view and,
 * every 16 ms, works out each position from elapsed time as speed times time plus half
 * acceleration times time squared. It removes itself once timeToLive has passed. Later speed,
 * rotation and scale settings change only later shots, but fade, acceleration and modifiers are
 * read while drawing, so they also change bursts already running.
 */
public class ParticleSystem {
    private final Activity activity;
    private final int maxParticles;
    private final Bitmap image;
    private final long timeToLive;
    private final Random random = new Random();
    private final List<ScaleModifier> modifiers = new ArrayList<>();
    // Speeds in px per ms: by component, or a magnitude in any direction.
    private boolean byComponents;
    private float minSpeedX, maxSpeedX, minSpeedY, maxSpeedY, minSpeed, maxSpeed;
    private float accelerationX, accelerationY;
    private int minRotation, maxRotation;
    // Degrees per second.
    private float minRotationSpeed, maxRotationSpeed;
    private float minScale = 1, maxScale = 1;
    private long fadeOut;
    private Interpolator fadeInterpolator = new LinearInterpolator();

    public ParticleSystem(Activity activity, int maxParticles, int drawableResId, long timeToLive) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.image = BitmapFactory.decodeResource(activity.getResources(), drawableResId);
        this.timeToLive = timeToLive;
    }

    public ParticleSystem setSpeedByComponentsRange(float minX, float maxX, float minY, float maxY) {
        byComponents = true;
        minSpeedX = minX;
        maxSpeedX = maxX;
        minSpeedY = minY;
        maxSpeedY = maxY;
        return this;
    }

    public ParticleSystem setSpeedRange(float min, float max) {
        byComponents = false;
        minSpeed = min;
        maxSpeed = max;
        return this;
    }

    public ParticleSystem setAcceleration(float acceleration, int angleDegrees) {
        accelerationX = (float) (acceleration * Math.cos(Math.toRadians(angleDegrees)));
        accelerationY = (float) (acceleration * Math.sin(Math.toRadians(angleDegrees)));
        return this;
    }

    public ParticleSystem setInitialRotationRange(int min, int max) {
        minRotation = min;
        maxRotation = max;
        return this;
    }

    public ParticleSystem setRotationSpeed(float degreesPerSecond) {
        return setRotationSpeedRange(degreesPerSecond, degreesPerSecond);
    }

    public ParticleSystem setRotationSpeedRange(float min, float max) {
        minRotationSpeed = min;
        maxRotationSpeed = max;
        return this;
    }

    public ParticleSystem setScaleRange(float min, float max) {
        minScale = min;
        maxScale = max;
        return this;
    }

    public ParticleSystem setFadeOut(long ms) {
        return setFadeOut(ms, new LinearInterpolator());
    }

    public ParticleSystem setFadeOut(long ms, Interpolator interpolator) {
        fadeOut = ms;
        fadeInterpolator = interpolator;
        return this;
    }

    public ParticleSystem addModifier(ScaleModifier modifier) {
        modifiers.add(modifier);
        return this;
    }

    /** Shoots up to numParticles from the emitter's centre; they are removed after their time to live. */
    public void oneShot(View emitter, int numParticles) {
        ViewGroup parent = activity.findViewById(android.R.id.content);
        int[] parentAt = new int[2], emitterAt = new int[2];
        parent.getLocationInWindow(parentAt);
        emitter.getLocationInWindow(emitterAt);
        Burst burst = new Burst(activity, Math.min(numParticles, maxParticles),
                emitterAt[0] - parentAt[0] + emitter.getWidth() / 2f,
                emitterAt[1] - parentAt[1] + emitter.getHeight() / 2f);
        parent.addView(burst, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        burst.post(burst);
    }

    private float between(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }

    /** The particles of one shot, drawn at the burst's time in ms, one frame every 16 ms. */
    private class Burst extends View implements Runnable {
        final float[] speedX, speedY, rotation, rotationSpeed, scale;
        final float startX, startY;
        final Matrix matrix = new Matrix();
        final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        final long start = SystemClock.uptimeMillis();
        float time;

        Burst(Context context, int count, float x, float y) {
            super(context);
            startX = x;
            startY = y;
            speedX = new float[count];
            speedY = new float[count];
            rotation = new float[count];
            rotationSpeed = new float[count];
            scale = new float[count];
            for (int i = 0; i < count; i++) {
                if (byComponents) {
                    speedX[i] = between(minSpeedX, maxSpeedX);
                    speedY[i] = between(minSpeedY, maxSpeedY);
                } else {
                    double angle = random.nextDouble() * 2 * Math.PI;
                    float speed = between(minSpeed, maxSpeed);
                    speedX[i] = (float) (speed * Math.cos(angle));
                    speedY[i] = (float) (speed * Math.sin(angle));
                }
                rotation[i] = between(minRotation, maxRotation);
                rotationSpeed[i] = between(minRotationSpeed, maxRotationSpeed);
                scale[i] = between(minScale, maxScale);
            }
        }

        @Override
        public void run() {
            time = SystemClock.uptimeMillis() - start;
            if (time >= timeToLive) {
                ((ViewGroup) getParent()).removeView(this);
                return;
            }
            invalidate();
            postDelayed(this, 16);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float fadeStart = timeToLive - fadeOut;
            float alpha = time <= fadeStart ? 1 : 1 - fadeInterpolator.getInterpolation((time - fadeStart) / fadeOut);
            paint.setAlpha((int) (255 * alpha));
            float modifierScale = 1;
            for (ScaleModifier modifier : modifiers) {
                modifierScale *= modifier.scaleAt(time);
            }
            for (int i = 0; i < scale.length; i++) {
                matrix.setTranslate(-image.getWidth() / 2f, -image.getHeight() / 2f);
                matrix.postScale(scale[i] * modifierScale, scale[i] * modifierScale);
                matrix.postRotate(rotation[i] + rotationSpeed[i] * time / 1000);
                matrix.postTranslate(startX + speedX[i] * time + accelerationX * time * time / 2,
                        startY + speedY[i] * time + accelerationY * time * time / 2);
                canvas.drawBitmap(image, matrix, paint);
            }
        }
    }
}
