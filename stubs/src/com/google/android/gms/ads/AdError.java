// Stand-in for Google Mobile Ads (AdMob), which is not rebuilt here: it never fills an ad.
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
