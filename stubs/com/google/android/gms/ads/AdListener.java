// Stand-in for the Google Mobile Ads SDK: no ad is ever shown, so onAdClosed is never called.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
