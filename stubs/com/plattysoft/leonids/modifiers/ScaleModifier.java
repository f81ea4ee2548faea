/*
 * Part of the small replacement for the particle library, which no registry here serves.
 * Written from the app's calls.
 */
package com.plattysoft.leonids.modifiers;

/** Scales a particle from one size to another between two moments of its life. */
public class ScaleModifier {
    private final float from, to;
    private final long startMs, endMs;

    public ScaleModifier(float from, float to, long startMs, long endMs) {
        this.from = from;
        this.to = to;
        this.startMs = startMs;
        this.endMs = endMs;
    }

    /** The scale ms into a particle's life: from before startMs, to after endMs, linear between. */
    public float scaleAt(float ms) {
        float part = Math.max(0, Math.min(1, (ms - startMs) / (endMs - startMs)));
        return from + (to - from) * part;
    }
}
