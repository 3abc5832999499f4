// Stand-in for Google Mobile Ads (AdMob), which is not rebuilt here: it never fills an ad.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
