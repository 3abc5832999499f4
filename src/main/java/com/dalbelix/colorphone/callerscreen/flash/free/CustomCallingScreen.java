/*
 * Shows a full-screen incoming-call screen over the lock screen, fills in the caller's number and
 * name from the launching intent, and picks an animated or still background for that caller.
 * onCreate sets everything up: window flags and keyguard dismissal, an optional spoken name
 * announcement that repeats after each utterance, an optional short screen flash, a LiveData
 * observer that matches the caller against stored contacts, and the accept and reject buttons. On
 * newer releases the buttons use TelecomManager; on older ones they use a reflected ITelephony or
 * a headset-hook key event. The screen closes when a button succeeds, when a GifModel event with
 * isActive true arrives, or 200 ms after an "avengers" broadcast whose "flashAven" extra is
 * "finish".
 */
package com.dalbelix.colorphone.callerscreen.flash.free;

import android.Manifest;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.airbnb.lottie.LottieAnimationView;
import com.android.internal.telephony.ITelephony;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dalbelix.colorphone.callerscreen.flash.free.callServices.NotificationServ;
import com.dalbelix.colorphone.callerscreen.flash.free.daggerFiles.ApplicationLevelInit;
import com.dalbelix.colorphone.callerscreen.flash.free.models.GifModel;

import data.ContactViewModel;
import data.UserContact;
import javax.inject.Provider;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import prefs.AppPreferences;

public class CustomCallingScreen extends AppCompatActivity {

    TextView callingNumberView,callingNameView;        /// user's information
    /**
     * Read from the intent in onCreate, with defaults "..." and "Unknown" when the extras are
     * absent. callingNumber is compared, with spaces removed, against each stored contact number.
     * onDestroy resets both to empty strings.
     */
    String callingNumber,callingName;

    LottieAnimationView acceptLottie,rejectLottie;

    /**
     * Filled only by the application component's inject call in onCreate. That call must run
     * before the first settingsProvider.get(), which is why it comes before the text-to-speech and
     * flash setup.
     */
    @Inject
    Provider<AppPreferences> settingsProvider;

    ContactViewModel callDataViewModel;

    RelativeLayout mainCallLayout,userDataLayout;
    CircleImageView userImageView;
    Handler flashHandler;
    Timer flashTimer;
    /**
     * Starts at 0. The first animation posted by the flash timer sets it to 1, after which later
     * ticks post nothing. Ticks that run before that UI-thread update can still post another
     * animation.
     */
    int flashState = 0;

    Handler finishHandler;


    DraweeController imageController;
    File gifFile;
    private TextToSpeech textToSpeech;
    Handler speakHandler;
    Runnable speakRunnable;

    TelecomManager telecomManager;

    TelephonyManager telephonyManager;
    /**
     * Stays null unless the reflective lookup in onCreate succeeds. The pre-O accept path and the
     * pre-P reject path do nothing while it is null.
     */
    ITelephony telephony = null;


    SimpleDraweeView dancingImage;
    ImageView gifImage;

    /**
     * Set true by any contact match and never cleared. Later LiveData emissions therefore skip the
     * default-background branch once a match has been seen.
     */
    boolean contactMatched;


    KeyguardManager keyguardManager;
    /**
     * Created only when the keyguard service exists. It is disabled in onCreate while the device
     * is locked and re-enabled in onDestroy.
     */
    KeyguardManager.KeyguardLock keyguardLock;



    /**
     * The empty body keeps the back key from closing the call screen. Only the call buttons, a
     * GifModel event or the finish broadcast end the activity.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_calling_screen);

        //to disable keyguard
        keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager != null) {
            keyguardLock = keyguardManager.newKeyguardLock("App");
        }

        // Must precede any settingsProvider.get() call below, or the provider field is still null.
        ApplicationLevelInit.get(CustomCallingScreen.this).getAppComponent().inject(CustomCallingScreen.this);

        Log.d("EventListenersApp","Custom Activity Started");

        if (getWindow() != null) {
                KeyguardManager kgm = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

                // requestDismissKeyguard exists only from API 26, so older devices rely on
                // FLAG_DISMISS_KEYGUARD in the else branch below.
                if (kgm != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    kgm.requestDismissKeyguard(this, null);

            // From API 27 the activity methods replace the deprecated window flags. Note that the
            // else branch also adds keep-screen-on and fullscreen, which this branch does not.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                setShowWhenLocked(true);
                setTurnScreenOn(true);
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        hideSystemUi();

        telecomManager = (TelecomManager) getSystemService(TELECOM_SERVICE);

        callingNumber = getIntent().getStringExtra("callingNumber");
        // The defaults keep later string calls such as replace and length from receiving null.
        if (callingNumber == null){
            callingNumber="...";
        }

        callingName = getIntent().getStringExtra("callingName");
        if (callingName == null){
            callingName="Unknown";
        }

        speakHandler = new Handler();
        // The TTS engine and speakRunnable exist only when the announcement preference is on.
        // onPause checks the same preference before touching them.
        if (settingsProvider.get().isNameAnnounceEnabled()) {
            textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {

                @Override
                public void onInit(int status) {
                    // Speech is scheduled only after a successful init with US English available.
                    // If language data is missing or the engine fails, nothing is announced and
                    // only a log line is written.
                    if (status == TextToSpeech.SUCCESS) {
                        int result = textToSpeech.setLanguage(Locale.US);
                        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                            Log.d("TTS", "This Language is not supported");
                        } else {
                            scheduleSpeech();
                        }
                    } else {
                        Log.d("TTS", "Initilization Failed!");
                    }
                }
            });

            textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                    Log.d("TextToSpeechTesting", "On Start");
                }

                @Override
                public void onDone(String utteranceId) {
                    // Each finished utterance posts the next one 2 s later, so the announcement
                    // loops until the engine is stopped or the pending callback is removed.
                    scheduleSpeech();
                }

                @Override
                public void onError(String utteranceId) {
                    Log.d("TextToSpeechTesting", "On Error");
                }
            });

            speakRunnable = new Runnable() {
                @Override
                public void run() {
                    // Reads the name from callingNameView at speak time, so it announces whatever
                    // text onCreate set. QUEUE_FLUSH drops any pending utterance. The last
                    // argument is the utterance id that onDone later receives.
                    textToSpeech.speak(callingNameView.getText().toString() + " is calling you", TextToSpeech.QUEUE_FLUSH, null, TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED);
                }
            };
        }

        callDataViewModel = ViewModelProviders.of(this).get(ContactViewModel.class);

        mainCallLayout = findViewById(R.id.mainCallLayout);
        userImageView = findViewById(R.id.userImage);


        // startFlashing ticks every 100 ms after a 10 ms delay, and stopFlashRunnable cancels the
        // timer after 1000 ms. That leaves room for roughly ten ticks.
        if(settingsProvider.get().isLedFlashEnabled()){
            flashHandler = new Handler();
            startFlashing();
            flashHandler.postDelayed(stopFlashRunnable,1000);
        }
        finishHandler = new Handler();
        callingNumberView = findViewById(R.id.callingNumber);
        callingNameView = findViewById(R.id.callingName);
        // Raising the text views and their container keeps them drawn above the background image
        // views that the observer fills in.
        callingNameView.bringToFront();
        callingNumberView.bringToFront();
        userDataLayout = findViewById(R.id.userDataRel);

        userDataLayout.bringToFront();

        dancingImage = findViewById(R.id.dancingImage);
        gifImage = findViewById(R.id.gifImageIV);

        // If the keyguard service was unavailable, keyguardManager or keyguardLock is null and the
        // resulting exception is caught here, leaving the lock screen in place.
        try {

                if (keyguardManager.isKeyguardLocked()){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        keyguardManager.requestDismissKeyguard(CustomCallingScreen.this, new KeyguardManager.KeyguardDismissCallback() {
                            @Override
                            public void onDismissCancelled() {
                                super.onDismissCancelled();
                            }

                            @Override
                            public void onDismissError() {
                                super.onDismissError();
                            }

                            @Override
                            public void onDismissSucceeded() {
                                super.onDismissSucceeded();
                            }
                        });
                    }



                    // Runs on every API level while the device is locked. The matching
                    // reenableKeyguard is in onDestroy.
                    keyguardLock.disableKeyguard();
               }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (getIntent() != null){
           Log.d("valuesTesting1", getIntent().getStringExtra("callingNumber")+"");
           Log.d("valuesTesting1", getIntent().getStringExtra("callingName")+"");
        }

        // The contact observer is registered only when the intent carries a number. Otherwise no
        // background is chosen and the number view keeps its layout text.
        if(getIntent() != null && getIntent().getStringExtra("callingNumber") != null){

            callingNumberView.setText(getIntent().getStringExtra("callingNumber"));

            // callingName cannot be null here because of the default above. An empty name from the
            // intent shows "Unknown Number" instead.
            if (callingName !=null && callingName.length() > 0){
                callingNameView.setText(callingName);
            }else {
                callingNameView.setText("Unknown Number");
            }

            // onChanged runs for each emission of the contact list while this activity is at least
            // started.
            callDataViewModel.getUserContacts().observe(this, new Observer<List<UserContact>>() {
                @Override
                public void onChanged(List<UserContact> allContactDetail) {
                    if (allContactDetail != null) {

                        try {
                            if (allContactDetail.size() > 0){
                                for (int i = 0; i < allContactDetail.size(); i++){
                                    // Spaces are stripped on both sides before comparing, so "+1
                                    // 555 0100" matches "+15550100". Other separators such as
                                    // dashes are kept. Every matching contact is applied in list
                                    // order, so the last match sets the background.
                                    if (callingNumber.replace(" ","").equals(allContactDetail.get(i).getUserNumber().replace(" ",""))){
                                        // Names ending in .gif or .GIF go to the animated Fresco
                                        // view. Any other name is shown as a still image in the
                                        // plain ImageView.
                                        if (allContactDetail.get(i).getGifName().endsWith(".gif") || allContactDetail.get(i).getGifName().endsWith(".GIF")) {
                                            if (allContactDetail.get(i).getGifUrl().contains("android.resource://")) {
                                                imageController = Fresco.newDraweeControllerBuilder()
                                                        .setUri(Uri.parse(allContactDetail.get(i).getGifUrl() + allContactDetail.get(i).getGifName().replace(".gif", "")))
                                                        .setAutoPlayAnimations(true)
                                                        .build();

                                                dancingImage.setController(imageController);
                                                gifImage.setVisibility(View.GONE);
                                                dancingImage.setVisibility(View.VISIBLE);

                                            } else {
                                                // The stored URL is used as the parent directory and
                                                // the gif name as the child file.
                                                gifFile = new File(allContactDetail.get(i).getGifUrl(), allContactDetail.get(i).getGifName());
                                                imageController = Fresco.newDraweeControllerBuilder()
                                                        .setUri(Uri.fromFile(gifFile))
                                                        .setAutoPlayAnimations(true)
                                                        .build();
                                                dancingImage.setController(imageController);
                                                gifImage.setVisibility(View.GONE);
                                                dancingImage.setVisibility(View.VISIBLE);

                                            }
                                        }

                                        else {
                                            gifFile = new File(allContactDetail.get(i).getGifUrl(), allContactDetail.get(i).getGifName());
                                            gifImage.setImageURI(Uri.fromFile(gifFile));
                                            gifImage.setVisibility(View.VISIBLE);
                                            dancingImage.setVisibility(View.GONE);
                                        }

                                        contactMatched = true;
                                    }
                                }
                            }

                            // With no match, the background applied in preferences is used. If
                            // nothing has been applied, the bundled drawable gifnumber1 is used.
                            if (! contactMatched){

                                if (settingsProvider.get().isApplied()){

                                    if (settingsProvider.get().getPath().contains("android.resource://")){

                                        // Unlike the contact branch, the preference name is
                                        // appended to the resource path unchanged, with no ".gif"
                                        // stripping.
                                        imageController = Fresco.newDraweeControllerBuilder()
                                                .setUri(Uri.parse(settingsProvider.get().getPath() + settingsProvider.get().getName()))
                                                .setAutoPlayAnimations(true)
                                                .build();
                                        dancingImage.setController(imageController);
                                        gifImage.setVisibility(View.GONE);
                                        dancingImage.setVisibility(View.VISIBLE);

                                    }else {
                                        gifFile = new File(settingsProvider.get().getPath(), settingsProvider.get().getName());


                                        // File names ending in .gif or .GIF animate through
                                        // Fresco; any other name is shown as a still image.
                                        if (settingsProvider.get().getName().endsWith(".gif") || settingsProvider.get().getName().endsWith(".GIF")) {
                                            imageController = Fresco.newDraweeControllerBuilder()
                                                    .setUri(Uri.fromFile(gifFile))
                                                    .setAutoPlayAnimations(true)
                                                    .build();

                                            dancingImage.setController(imageController);

                                            gifImage.setVisibility(View.GONE);
                                            dancingImage.setVisibility(View.VISIBLE);
                                        }
                                        else {
                                            gifImage.setImageURI(Uri.fromFile(gifFile));
                                            gifImage.setVisibility(View.VISIBLE);
                                            dancingImage.setVisibility(View.GONE);
                                        }
                                    }

                                }else {

                                    imageController = Fresco.newDraweeControllerBuilder()
                                            .setUri(Uri.parse("android.resource://"
                                                    + getPackageName() + "/drawable/gifnumber1"))
                                            .setAutoPlayAnimations(true)
                                            .build();

                                    dancingImage.setController(imageController);
                                    gifImage.setVisibility(View.GONE);
                                    dancingImage.setVisibility(View.VISIBLE);


                                }
                            }
                        }catch(Exception e){
                                // Any exception, such as a null gif name or URL on a contact, is
                                // only printed. The views keep whatever was set before the
                                // failure.
                                e.printStackTrace();
                        }

                    }
                }
            });
        }

        acceptLottie = findViewById(R.id.anim_call_start);
        rejectLottie = findViewById(R.id.anim_call_end);

        telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // Reflectively calls the hidden getITelephony method on the runtime TelephonyManager
        // class. Any failure leaves telephony null.
        try {
            // Set the telephony manager's getITelephony method to be accessible
            Class tmClass = null;
            if (telephonyManager != null) {
                tmClass = Class.forName(telephonyManager.getClass().getName());
            }

            Method m = null;
            if (tmClass != null) {
                m = tmClass.getDeclaredMethod("getITelephony");
            }

            if (m != null) {
                m.setAccessible(true);
            }

            // Get the internal ITelephony object
            if (m != null) {
                telephony = (ITelephony) m.invoke(telephonyManager);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        acceptLottie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping and shutting down the engine keeps the announcement from continuing
                // over an answered call.
                if (textToSpeech != null){
                    textToSpeech.stop();
                    textToSpeech.shutdown();
                }

                Log.d("GSMSTATUS", "Call Accept Clicked");

                // From API 26 answering needs ANSWER_PHONE_CALLS. Without it, this tap only
                // requests the permission with code 2 and the call is not answered. A later tap,
                // once the permission is granted, answers the call and closes the screen.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (ContextCompat.checkSelfPermission(CustomCallingScreen.this, Manifest.permission.ANSWER_PHONE_CALLS) != PackageManager.PERMISSION_GRANTED) {
                        CustomCallingScreen.this.requestPermissions(new String[]{Manifest.permission.ANSWER_PHONE_CALLS}, 2);
                    } else {
                            telecomManager.acceptRingingCall();
                            CustomCallingScreen.this.finish();
                    }
                }
                else {
                    // Before API 26 the call is answered through sendHeadsetHook, which runs only
                    // when the reflective lookup produced a telephony object.
                    if (telephony != null){
                        sendHeadsetHook();
                    }
                }
            }
        });

        rejectLottie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (textToSpeech != null){
                    textToSpeech.stop();
                    textToSpeech.shutdown();
                }


                Log.d("GSMSTATUS", "Call Ended Clicked");
                // From API 28 TelecomManager.endCall is used, gated on the same ANSWER_PHONE_CALLS
                // permission. The screen closes only if endCall reports that the call ended.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    if (ContextCompat.checkSelfPermission(CustomCallingScreen.this, Manifest.permission.ANSWER_PHONE_CALLS) != PackageManager.PERMISSION_GRANTED) {
                        CustomCallingScreen.this.requestPermissions(new String[]{Manifest.permission.ANSWER_PHONE_CALLS}, 2);
                    } else {
                        boolean isEnded = telecomManager.endCall();
                        Log.d("GSMSTATUS", "Call Ended :" + isEnded);
                        if (isEnded){
                            CustomCallingScreen.this.finish();
                        }
                    }
                } else {
                    // Below API 28 the reflected ITelephony ends the call. On an exception the
                    // screen stays open.
                    if (telephony != null){
                        try {
                            telephony.endCall();
                            CustomCallingScreen.this.finish();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

    }

    /**
     * Scans the running-service list for a class-name match. From API 26 the platform returns only
     * the caller's own services, which still covers a service in this package.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {

        // Tears down in this order: text-to-speech, then keyguard re-enable, then any pending
        // delayed finish, then ForeGroundStarter if it is still running.
        if (textToSpeech != null){
            textToSpeech.stop();
            textToSpeech.shutdown();
        }

        if(keyguardLock != null) {
            keyguardLock.reenableKeyguard();
        }
        if (finishHandler != null) {
            finishHandler.removeCallbacks(finishRunnable);
        }
        if (isServiceRunning(ForeGroundStarter.class)) {
                Intent intent = new Intent(this, ForeGroundStarter.class);
                stopService(intent);
        }

        Log.d("EventListenersApp","Custom Activity Destroyed");

        callingName = "";
        callingNumber = "";
        super.onDestroy();
    }


    /**
     * Sticky and delivered on the main thread, so a GifModel posted before onStart registers this
     * activity is delivered at registration. If its isActive is true, the screen closes at once.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(GifModel event){
        try {

            if (event != null){
                if (event.isActive()){
                    Log.i("checkHook", "onEvent:eventtttt " + event.isActive());
                    finish();
                }else {
                    Log.i("checkHook", "onEvent:eventtttt " + event.isActive());
                }

            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        if (EventBus.getDefault().isRegistered(this)){
            // Clears every sticky event on the default bus, not only GifModel. This keeps an old
            // event from closing the next call screen when it registers.
            EventBus.getDefault().removeAllStickyEvents();
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    /**
     * Only the text-to-speech callbacks call this, and they exist only when speakRunnable has been
     * created.
     */
    private void scheduleSpeech() {
        speakHandler.postDelayed(speakRunnable, 2000);
    }

    private Runnable stopFlashRunnable = new Runnable() {
        @Override
        public void run() {
            // Cancelling stops further ticks, but animations already posted to the UI thread still
            // run.
            if (flashTimer != null) {
                flashTimer.cancel();
            }
        }
    };

    private final BroadcastReceiver flashReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {

                String value = intent.getStringExtra("flashAven");
                if (value != null) {
                    // Only the value "finish" matters. The screen closes 200 ms later through
                    // finishHandler, and onDestroy removes that callback if it is still pending.
                    if (value.equals("finish")) {
                        finishHandler.postDelayed(finishRunnable, 200);
                    }
                }
            }
        }
    };

    private final Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    /**
     * Timer ticks run on a background thread, so the animation is started through runOnUiThread.
     * Each call replaces flashTimer with a new Timer.
     */
    public void startFlashing() {
        flashTimer = new Timer();
        flashTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (flashState == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Animation myFadeInAnimation = AnimationUtils.loadAnimation(CustomCallingScreen.this, R.anim.screen_call_flash);
                            mainCallLayout.startAnimation(myFadeInAnimation);
                            flashState = 1;
                        }
                    });
                }
            }
        }, 10, 100);
    }

    @Override
    protected void onPause() {

        // The engine is created only in onCreate, so once it is shut down here the announcement
        // does not restart on onResume.
        if (this.settingsProvider.get().isNameAnnounceEnabled()) {

            if (textToSpeech != null){
                textToSpeech.stop();
                textToSpeech.shutdown();
            }
            if (speakHandler != null){
                speakHandler.removeCallbacks(speakRunnable);
            }
        }

        super.onPause();
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered.
        // That case is caught so a pause without a matching registration does not crash.
        try {
            Log.i("checkApp", "onResume:pauseee ");
            unregisterReceiver(flashReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("checkApp", "onResume:resumeee ");
        try {
            // Paired with the unregister in onPause, so broadcasts are received only while the
            // screen is resumed.
            registerReceiver(flashReceiver,new IntentFilter("avengers"));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sticky immersive mode hides the status and navigation bars. A swipe shows them briefly, and
     * they hide again on their own.
     */
    public void hideSystemUi() {
        if (getWindow() != null) {
            View decorView = getWindow().getDecorView();
            // Hide the status and navigation bars in sticky immersive mode.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;

            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    // Answers the ringing call by sending a headset hook key to the telecom media session.
    void sendHeadsetHook() {

            // getActiveSessions needs notification-listener access granted to NotificationServ.
            // Without it a SecurityException is thrown, and the catch below closes the screen.
            MediaSessionManager mediaSessionManager = (MediaSessionManager) getApplicationContext().getSystemService(Context.MEDIA_SESSION_SERVICE);

            try {

                List<MediaController> mediaControllerList = null;
                if (mediaSessionManager != null) {
                    mediaControllerList = mediaSessionManager.getActiveSessions(new ComponentName(getApplicationContext(), NotificationServ.class));
                }
                if (mediaControllerList != null) {
                    for (MediaController mediaController : mediaControllerList) {
                        // Only the first session owned by the telecom package gets the key. Only
                        // an ACTION_UP headset-hook event is dispatched.
                        if ("com.android.server.telecom".equals(mediaController.getPackageName())) {

                            KeyEvent eventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
                            mediaController.dispatchMediaButtonEvent(eventUp);

                            break;
                        }
                    }
                }
            }catch(SecurityException e){
                Log.i("nhin", "sendHeadsetHookLollipop:fhgh " + e.toString());
                CustomCallingScreen.this.finish();
            }
    }
}
