/*
 * Handles full-screen events of an interstitial loaded for a GifViewHolder, reaching the adapter
 * through the stored load callback. On dismissal it clears the shared ad, requests a new one and
 * then opens CallScreenList with a fade, so a "view more" tap that showed an ad navigates only
 * after the ad closes. Both a failure to show and a successful show also clear the field, so the
 * same ad object is never shown twice.
 */
package app.alnemex;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.dalbelix.colorphone.callerscreen.flash.free.CallScreenList;
import com.dalbelix.colorphone.callerscreen.flash.free.R;

class InterstitialContentCallback extends FullScreenContentCallback {

    /**
     * Supplies the holder, context and activity used to reload the ad and navigate.
     */
    final InterstitialLoadCallback loadCallback;

    InterstitialContentCallback(InterstitialLoadCallback interstitialLoadCallback){
        loadCallback = interstitialLoadCallback;
    }
            @Override
            public void onAdDismissedFullScreenContent() {
                // Cleared before reloading so that taps made while the new ad loads take the
                // direct path.
                loadCallback.holder.adapter.interstitialAd = null;
                loadCallback.holder.loadInterstitialAd(loadCallback.context);
                loadCallback.context.startActivity(new Intent(loadCallback.context, CallScreenList.class));
                loadCallback.activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                Log.d("InterAdTesting", "The ad was dismissed.");
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Log.d("InterAdTesting", "The ad failed to show.");
                loadCallback.holder.adapter.interstitialAd = null;
            }

            @Override
            public void onAdShowedFullScreenContent() {
                Log.d("InterAdTesting", "The ad was shown.");
                loadCallback.holder.adapter.interstitialAd = null;
            }
        }
