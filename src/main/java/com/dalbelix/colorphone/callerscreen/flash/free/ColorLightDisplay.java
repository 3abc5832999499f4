/*
 * Shows a full-screen light effect, even over the lock screen, picked by the integer extra
 * "colorLightDisplay" in the launching intent. onCreate sets up the window and views, lets the
 * user leave by the exit button or a double tap, then starts one effect. Each effect schedules a
 * java.util.Timer whose task runs on a background thread and posts view changes to the UI thread
 * with runOnUiThread. The shared phase field either alternates two colors or makes an animation
 * start only once. onDestroy cancels the timer so its task stops posting.
 */
package com.dalbelix.colorphone.callerscreen.flash.free;

import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.dalbelix.colorphone.callerscreen.flash.free.daggerFiles.ApplicationLevelInit;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class ColorLightDisplay extends AppCompatActivity {

    RelativeLayout slomoBackground, discoBackground;
    ImageView exitButton;

    GestureDetector gestureDetector;
    Timer timer;
    int red, green, blue;
    Random random;
    /**
     * Volatile because the timer thread reads it while runnables posted to the UI thread write it.
     */
    volatile int phase =0;


    /**
     * After a 10 ms delay, paints a new random opaque color every 90 ms; for example, channels
     * 200, 30 and 90 give Color.argb 0xFFC81E5A.
     */
    private void startRandomColors() {
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                 // nextInt(256) returns 0 to 255 inclusive, the full range of one color channel.
                 red = random.nextInt(256);
                 green = random.nextInt(256);
                 blue = random.nextInt(256);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        discoBackground.setBackgroundColor(Color.argb(255, red, green, blue));
                    }
                });
            }
        },10,90);
    }

    /**
     * Alternates two fixed colors every 90 ms: the tick picks the color from phase, and the posted
     * runnable flips phase, so the next tick picks the other color.
     */
    private void startColorToggle() {
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (phase == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            discoBackground.setBackgroundColor(Color.parseColor("#DD2C00"));
                            phase = 1;
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            discoBackground.setBackgroundColor(Color.parseColor("#E1BEE7"));
                            phase = 0;
                        }
                    });
                }
            }
        },10,90);
    }

    /**
     * The first tick sees phase 0 and posts a runnable that starts the animation and sets phase to
     * 1. Later ticks skip, but the timer keeps firing every 100 ms until onDestroy.
     */
    private void startSlomoAnimation() {
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (phase ==0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Animation myanimationFlashSlomo= AnimationUtils.loadAnimation(ColorLightDisplay.this, R.anim.slomoanimation);
                            slomoBackground.startAnimation(myanimationFlashSlomo);
                            phase =1;
                        }
                    });
                }
            }
        },10,100);
    }

    /**
     * Immersive sticky mode hides the status and navigation bars; bars the user swipes in hide
     * again by themselves.
     */
    private void hideSystemUi() {
        if (getWindow() != null) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            );
        }
    }

    /**
     * Every touch goes to the gesture detector before normal dispatch, so a double tap anywhere,
     * even over a child view, ends the activity. The super call keeps normal handling, such as the
     * exit button's click.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the window show over the keyguard, turn the screen on and keep it on while the
        // effect runs.
        if (getWindow() != null) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                            | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.activity_color_light_display);

        hideSystemUi();

        ApplicationLevelInit.get(this).getAppComponent().inject(ColorLightDisplay.this);

        slomoBackground = findViewById(R.id.relSlomoBackground);
        discoBackground = findViewById(R.id.relDiscoBackground);

        exitButton = findViewById(R.id.exitScreenButton);
        // Draws the exit button above both background layouts so it stays visible and tappable.
        exitButton.bringToFront();

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        gestureDetector = new GestureDetector(ColorLightDisplay.this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                finish();
                return super.onDoubleTap(e);
            }
        });

        random = new Random();

        // With no extras, no effect starts and timer stays null. With extras but no such key, the
        // default 0 picks the slow-motion effect. Any value other than 0 to 3 starts nothing.
        if (getIntent().getExtras() != null) {
            int color = getIntent().getIntExtra("colorLightDisplay", 0);

            switch (color) {
                case 0:
                    slomoBackground.setVisibility(View.VISIBLE);
                    discoBackground.setVisibility(View.GONE);
                    startSlomoAnimation();
                    break;
                case 1:
                    slomoBackground.setVisibility(View.GONE);
                    discoBackground.setVisibility(View.VISIBLE);
                    startRandomColors();
                    break;
                case 2:
                    slomoBackground.setVisibility(View.GONE);
                    discoBackground.setVisibility(View.VISIBLE);
                    startColorToggle();
                    break;
                case 3:
                    slomoBackground.setVisibility(View.VISIBLE);
                    discoBackground.setVisibility(View.GONE);
                    startFlasherAnimation();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Guards the case where no effect was started; cancel stops future ticks, though a
        // runnable already posted may still run.
        if (timer!= null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Works like startSlomoAnimation but with the flasher animation: it starts once on the first
     * tick while phase is 0, and later ticks do nothing.
     */
    public void startFlasherAnimation() {
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (phase ==0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Animation myanimationFlashSlomo= AnimationUtils.loadAnimation(ColorLightDisplay.this, R.anim.flasheranimation);
                            slomoBackground.startAnimation(myanimationFlashSlomo);
                            phase =1;
                        }
                    });
                }
            }
        },10,100);
    }

}
