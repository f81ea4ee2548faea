/*
 * Stand-in for the ad SDK: there is no ad service here, so no request ever loads.
 * Only the members that the app calls are here.
 */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
