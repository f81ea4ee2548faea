/*
 * Stand-in for the ad SDK: there is no ad service here, so no request ever loads.
 * Only the members that the app calls are here.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The banner view of the layouts. It never receives an ad, so it stays as the layout sets it. */
public class AdView extends View {
    /**
     * A plain View here, unlike the SDK's AdView, a ViewGroup.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        // Never called back: no ad loads.
    }

    public void loadAd(AdRequest request) {
        // No ad server: the request fails silently and the listener is never told of a load.
    }
}
