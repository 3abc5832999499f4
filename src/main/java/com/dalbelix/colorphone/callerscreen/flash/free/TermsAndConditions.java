/*
 * This activity is the gate in front of the splash. It injects its preferences and starts the
 * Mobile Ads SDK, which logs each adapter's status asynchronously. If the terms were already
 * accepted, it goes straight to SplashScreen. Otherwise it shows the terms layout, where tapping
 * accept saves the flag and then follows the same path. Both paths call beforeSplash before
 * starting SplashScreen and then finish(), so this activity is not left on the back stack.
 */
package com.dalbelix.colorphone.callerscreen.flash.free;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import helpers.ServiceHolder;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.dalbelix.colorphone.callerscreen.flash.free.daggerFiles.ApplicationLevelInit;

import javax.inject.Provider;
import prefs.AppPreferences;

import java.util.Map;

public class TermsAndConditions extends AppCompatActivity {
  Provider<AppPreferences> preferencesProvider;
  TextView privacyPolicyView, acceptTermsView;
  ImageView topPrivacyView;
  boolean accepted;

  /**
   * Returns false when there is no ConnectivityManager or no active network, because networkInfo
   * then stays null.
   */
  private boolean isNetworkAvailable() {
    ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = null;
    if (cm != null) {
      networkInfo = cm.getActiveNetworkInfo();
    }
    return networkInfo != null && networkInfo.isConnected();
  }

  /**
   * Connectivity is checked first, so an offline user gets a short toast instead of a browser
   * opening on the policy link.
   */
  public void openPrivacyPolicy() {
    if (isNetworkAvailable()) {
      Intent openURL = new Intent(Intent.ACTION_VIEW);
      openURL.setData(Uri.parse("https://privacy-policy.example/"));
      startActivity(openURL);
    } else {
      Toast.makeText(getApplicationContext(), "No internet available !",
              Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ApplicationLevelInit.get(this).getAppComponent().inject(this);
    // Initialization completes asynchronously, so the callback may run after either branch below.
    // For each adapter it logs the name, description and latency.
    MobileAds.initialize(this, new OnInitializationCompleteListener() {
      @Override
      public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
        Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
        for (String adapterClass : statusMap.keySet()) {
          AdapterStatus status = statusMap.get(adapterClass);
          Log.d("MyApp", String.format(
                  "Adapter name: %s, Description: %s, Latency: %d",
                  adapterClass, status.getDescription(), status.getLatency()));
        }
      }
    });
    // If acceptance is already stored, no layout is inflated at all; the activity hands off and
    // finishes.
    if (preferencesProvider.get().isTermsAccepted()) {
      ServiceHolder.service.beforeSplash(this);
      Intent intent = new Intent(TermsAndConditions.this, SplashScreen.class);
      startActivity(intent);
      finish();
    } else {
      setContentView(R.layout.activity_terms_and_conditions);
      privacyPolicyView = findViewById(R.id.privacyPolicyText);
      privacyPolicyView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          openPrivacyPolicy();
        }
      });
      acceptTermsView = findViewById(R.id.acceptTerms);
      topPrivacyView = findViewById(R.id.topPrivacy);

      acceptTermsView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Below API 23 (M), permissions are granted at install time, so the flag is set true
          // without asking the user; on M and later it is left untouched here.
          if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            preferencesProvider.get().setPermissionsGranted(true);
          }
          preferencesProvider.get().setTermsAccepted(true);

          ServiceHolder.service.beforeSplash(TermsAndConditions.this);
          Intent intent = new Intent(TermsAndConditions.this, SplashScreen.class);
          startActivity(intent);
          finish();
        }
      });
      // This keeps the top privacy image drawn above the other views in the layout.
      topPrivacyView.bringToFront();
    }
  }
}
