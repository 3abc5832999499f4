/*
 * Receives the result of an interstitial request made by a GifViewHolder. A loaded ad is stored in
 * the adapter's shared field and given an InterstitialContentCallback built from this object; a
 * failed load clears the field.
 */
package app.alnemex;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

class InterstitialLoadCallback extends InterstitialAdLoadCallback{

    /**
     * These three fields are kept for InterstitialContentCallback, which uses them after the ad is
     * dismissed.
     */
    final Context context;
    final GifListAdapter.GifViewHolder holder;
    final Activity activity;

    InterstitialLoadCallback(GifListAdapter.GifViewHolder holder,Context context, Activity activity){
        this.holder = holder;
        this.context = context;
        this.activity = activity;
    }
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d("InterAdTesting", loadAdError.getMessage());
                holder.adapter.interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAdLoad) {
                // The field is set first because the next lines read the ad back through it to
                // attach the content callback.
                holder.adapter.interstitialAd = interstitialAdLoad;
                Log.d("InterAdTesting", "onAdLoaded");
                holder.adapter.interstitialAd.setFullScreenContentCallback(new InterstitialContentCallback(InterstitialLoadCallback.this));
            }
        }
