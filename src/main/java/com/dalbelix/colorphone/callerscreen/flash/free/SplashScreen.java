/*
 * Shows a splash in which a bundled animated GIF plays through Fresco while a logo fades in above
 * it. At 3200 ms the logo fades out and the GIF animation is stopped. At 4800 ms the GIF is hidden
 * and control passes to ServiceHolder.service.afterSplash. The two delayed steps are posted on two
 * separate Handlers. Back press removes the GIF step, and onDestroy removes both, so neither step
 * fires after the activity is gone.
 */
package com.dalbelix.colorphone.callerscreen.flash.free;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import helpers.ServiceHolder;

public class SplashScreen extends AppCompatActivity {
  ImageView logoView;
  SimpleDraweeView gifView;
  AbstractDraweeController imageController;
  Uri gifUri;
  Animatable gifAnimatable;
  AlphaAnimation fadeOutAnimation, fadeInAnimation;
  Handler hideHandler;
  Handler animationHandler;
  /**
   * This is the last step of the splash, posted 4800 ms after onCreate; what the app shows next is
   * left to afterSplash.
   */
  private final Runnable hideGifRunnable = new Runnable() {
    @Override
    public void run() {
      gifView.setVisibility(View.GONE);
      ServiceHolder.service.afterSplash(SplashScreen.this);
    }
  };

  /**
   * Posted at 3200 ms, its 1000 ms fade-out ends near 4200 ms, which is before the GIF is hidden
   * at 4800 ms.
   */
  private final Runnable hideLogoRunnable = new Runnable() {
    @Override
    public void run() {
      try {
        logoView.startAnimation(fadeOutAnimation);
        // The listener is attached just after startAnimation. This still works because the
        // animation ends only on later frames, after run has returned.
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
          @Override
          public void onAnimationEnd(Animation animation) {
            logoView.setVisibility(View.GONE);
            // Both the controller and its animatable can be null, for example before the GIF has
            // been decoded, so each is checked before use.
            if (gifView.getController() != null) {
              gifAnimatable = gifView.getController().getAnimatable();
              if(gifAnimatable != null && gifAnimatable.isRunning()) {
                // Stopping leaves the GIF on its current frame, and it stays visible until
                // hideGifRunnable sets it to GONE.
                gifAnimatable.stop();
              }
            }
          }

          @Override
          public void onAnimationRepeat(Animation animation) {
          }

          @Override
          public void onAnimationStart(Animation animation) {
          }
        });
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  };

  @Override
  public void onBackPressed() {
    // Only the GIF step is cancelled here, so afterSplash is not reached after the user backs out;
    // the logo step is removed in onDestroy.
    try {
      if (hideHandler != null) {
        hideHandler.removeCallbacks(hideGifRunnable);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    super.onBackPressed();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_splash_screen);
    // The fade-in runs from alpha 0.1 to 1.0 over 1500 ms, and the fade-out runs back to 0.1 over
    // 1000 ms, so the logo never becomes fully transparent during either animation.
    fadeInAnimation = new AlphaAnimation(0.1F, 1.0F);
    fadeInAnimation.setDuration(1500L);
    fadeOutAnimation = new AlphaAnimation(1.0F, 0.1F);
    fadeOutAnimation.setDuration(1000L);

    animationHandler = new Handler();
    animationHandler.postDelayed(hideLogoRunnable, 3200);

    gifView = findViewById(R.id.gifImage);

    // This builds an android.resource URI for the drawable named gifsplash in this package;
    // setAutoPlayAnimations starts playback as soon as Fresco has loaded it.
    String uri = "android.resource://" + getPackageName() + "/drawable/gifsplash";
    gifUri = Uri.parse(uri);
    imageController = Fresco.newDraweeControllerBuilder().setUri(gifUri).setAutoPlayAnimations(true).build();
    gifView.setController(imageController);
    logoView = findViewById(R.id.logoID);
    // Raising the logo keeps it drawn above the GIF view while both are visible.
    logoView.bringToFront();
    logoView.startAnimation(fadeInAnimation);
    hideHandler = new Handler();
    hideHandler.postDelayed(hideGifRunnable, 4800);
  }

  @Override
  protected void onDestroy() {
    try {
      if (hideHandler != null) {
        hideHandler.removeCallbacks(hideGifRunnable);
      }
      if (animationHandler != null) {
        animationHandler.removeCallbacks(hideLogoRunnable);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    super.onDestroy();
  }
}
