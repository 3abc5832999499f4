/*
 * Shows a full-screen incoming-call overlay above other apps and the lock screen, with the
 * caller's number, name and an animated or still picture, plus optional spoken announcement and
 * flash animation, and buttons that answer or reject the ringing call. onCreate makes the service
 * foreground and registers a local receiver. On API 28 and later, a start command with start=true
 * inflates the call screen into a back-key-swallowing window, and any other command schedules its
 * removal. Each removal path requires non-null windowManager and overlayView and then nulls them,
 * so the first one to run removes the view and later ones skip it.
 */
package com.dalbelix.colorphone.callerscreen.flash.free;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.telecom.TelecomManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleService;
import androidx.lifecycle.Observer;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dalbelix.colorphone.callerscreen.flash.free.daggerFiles.ApplicationLevelInit;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import data.ContactViewModel;
import data.UserContact;
import javax.inject.Provider;
import prefs.AppPreferences;

public class ForeGroundStarter extends LifecycleService {
    /**
     * Both belong to one call: speechHandler is created on every start and speechRunnable only
     * when name announcing is on; each removal path takes speechRunnable off speechHandler so a
     * pending announcement does not play after the overlay is gone.
     */
    Runnable speechRunnable;
    Handler speechHandler;

    /**
     * Set by the contact observer when the caller's number matches a saved contact; while it is
     * false the observer falls back to the applied theme or the built-in animation.
     */
    boolean contactImageFound;

    Notification notification;

    /**
     * Created only when the LED flash setting is on, on the thread running onStartCommand, so
     * cancelTimerTask runs on that looper.
     */
    Handler cancelHandler;
    /**
     * Cancelling the Timer stops further ticks; it does not undo an animation already started on
     * mainCallLayout.
     */
    private final Runnable cancelTimerTask = new Runnable() {
        @Override
        public void run() {
            if (flashTimer != null)
                flashTimer.cancel();

        }
    };
    /**
     * Registered with LocalBroadcastManager in onCreate for the action avengersSS, matched here
     * ignoring case, and unregistered in onDestroy. It acts only on API 31 and later, and only
     * when the flashAvenSS extra equals finish; any other value is ignored.
     */
    private final BroadcastReceiver flashReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (intent != null && intent.getAction() != null && intent.getAction().equalsIgnoreCase("avengersSS") && !intent.getStringExtra("flashAvenSS").isEmpty()) {
                        String finish = intent.getStringExtra("flashAvenSS");
                        if (finish != null && finish.equals("finish")) {

                            // Dismissal waits 850 ms, the same delay the non-start path in
                            // onStartCommand uses on API 31 and later. mainHandler is created in
                            // onCreate, so a restart with a null intent has it too.
                            mainHandler.postDelayed(dismissRunnable, 850);

                        }
                    }
                }
            } catch (Exception e) {
                // Any exception from the checks above is rethrown wrapped in a RuntimeException
                // rather than swallowed.
                throw new RuntimeException(e);
            }
        }
    };
    /**
     * Runs both delayed, from flashReceiver, and directly, from the reject button when the call
     * permission is missing. It tears down speech and the overlay but does not stop the service.
     */
    private final Runnable dismissRunnable = new Runnable() {
        public void run() {
            try {
                // Speech is stopped and shut down, and a pending announcement is dropped.
                if (speechHandler != null) {
                    speechHandler.removeCallbacks(speechRunnable);
                }
                if (tts != null) {
                    tts.stop();
                    tts.shutdown();

                }

                // The Fresco controller's animatable is stopped before the view leaves the window,
                // so a playing GIF is halted first.
                if (windowManager != null && overlayView != null) {
                    if (dancingImageView != null && dancingImageView.getController() != null) {
                        if (Objects.requireNonNull(dancingImageView.getController()).getAnimatable() != null) {
                            dancingImageView.getController().getAnimatable().stop();
                        }
                    }

                    startCallAnim.cancelAnimation();
                    endCallAnim.cancelAnimation();
                    // removeViewImmediate detaches the overlay synchronously; clearing the three
                    // references afterwards is what marks the overlay as gone for every other
                    // removal path.
                    windowManager.removeViewImmediate(overlayView);
                    windowManager = null;
                    overlayView = null;
                    callScreenView = null;
                }

            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    };
    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;
    TelecomManager telecomManager;
    String callingName;
    /**
     * The outer layout that is added to the window; callScreenView, the inflated call screen, is
     * placed inside it only after this layout is attached.
     */
    private ViewGroup overlayView;
    private ViewGroup callScreenView;
    /**
     * Static, so it is shared by all instances of the class, and null whenever no overlay is
     * attached: set just before the overlay is added and cleared by every removal path and by a
     * failed add.
     */
    private static WindowManager windowManager;
    LottieAnimationView startCallAnim, endCallAnim;
    CircleImageView userImageView;
    RelativeLayout primaryButtonsLayout, secondaryButtonsLayout;
    /**
     * Updated by every non-null intent, start or not; the contact observer reads this field
     * whenever it runs.
     */
    String callingNumber;
    TextView callingNumberView, callingNameView;
    RelativeLayout userDataLayout, mainCallLayout;
    SimpleDraweeView dancingImageView;
    ImageView gifImageView;
    Timer flashTimer;
    DraweeController imageController;
    Handler mainHandler;
    /**
     * 0 until the first flash tick has started the animation on the main thread, then 1; reset to
     * 0 for each new overlay.
     */
    int flashPhase = 0;
    /**
     * Filled by the injection in onCreate; each get() here is followed by a read of the LED flash,
     * name announcing or applied theme settings.
     */
    @Inject
    Provider<AppPreferences> settingsHolder;
    /**
     * The file last chosen for display, built from a directory and a file name, from either a
     * contact or the applied theme.
     */
    File contactImageFile;
    private TextToSpeech tts;

    ContactViewModel contactListViewModel;

    /**
     * Builds an ongoing, high-priority notification on the CHANNEL_ID channel and promotes the
     * service with notification id 2231. Only API 26 and later take this path, since
     * NotificationChannel exists only there; below that the service is not put in the foreground
     * here. Creating a channel whose id already exists does not add a second channel.
     */
    private void startForegroundNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder = new NotificationCompat.Builder(this, "CHANNEL_ID");

            notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel("CHANNEL_ID", "Notification", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);

            notificationBuilder.setOngoing(true);
            notificationBuilder.setPriority(Notification.PRIORITY_HIGH);
            notificationBuilder.setSmallIcon(R.drawable.app_logo_small);
            notificationBuilder.setContentTitle("Color Calling App");

            notificationBuilder.setAutoCancel(false);
            notificationBuilder.setOnlyAlertOnce(true);
            notificationBuilder.build();
            notification = notificationBuilder.build();
            startForeground(2231, notification);
        }
    }

    /**
     * Returns true when the device lacks either a hardware back key or a hardware home key; a
     * device with a back key but no home key gives true, and only one with both gives false. A
     * true result makes the overlay add the navigation bar height.
     */
    private boolean hasNoHardwareNavKeys() {
        final boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        final boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);

        return !hasBackKey || !hasHomeKey;
    }

    /**
     * Looks up the framework dimension navigation_bar_height by name; if no such resource exists,
     * getIdentifier returns 0 and the result stays 0.
     */
    private int getNavigationBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Called only from the TTS init callback after the language was accepted, so the announcement
     * plays 2000 ms after the engine is ready, not 2000 ms after the call screen appears.
     */
    private void scheduleSpeech() {
        speechHandler.postDelayed(speechRunnable, 2000);
    }

    /**
     * The timer runs on its own thread every 100 ms after a 10 ms delay. flashPhase lets the flash
     * animation start only on the first tick; each new call's overlay resets it to 0.
     * cancelTimerTask stops the timer after 1000 ms, which is about ten ticks.
     */
    public void startFlashAnimation() {
        // Create a new Timer object to schedule the task
        flashTimer = new Timer();

        // scheduleAtFixedRate runs this task on the Timer's own background thread, which is why
        // the check below posts to mainHandler instead of touching the layout.
        flashTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {


                // Once flashPhase is 1, later ticks do nothing, so the timer only triggers the
                // animation and then idles until cancelTimerTask stops it.
                if (flashPhase == 0) {
                    // Views may only be touched on the main thread, so the animation is posted there.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The screen_call_flash animation is applied to the whole
                            // mainCallLayout, not to a single child view.
                            Animation slideUp = AnimationUtils.loadAnimation(ForeGroundStarter.this, R.anim.screen_call_flash);

                            mainCallLayout.startAnimation(slideUp);
                            flashPhase = 1;
                        }
                    });
                }

            }
        }, 10, 100);
    }

    /**
     * The injection must run before anything reads settingsHolder, which first happens in
     * onStartCommand. mainHandler is created here, on the thread the service is created on, so
     * posts from the flash timer thread and from the receiver land on that thread's looper.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        ((ApplicationLevelInit) getApplicationContext()).getAppComponent().inject(this);
        startForegroundNotification();
        mainHandler = new Handler();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("avengersSS");
        // Only broadcasts sent through LocalBroadcastManager inside this process reach
        // flashReceiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(flashReceiver, intentFilter);

    }

    /**
     * Releases the speech engine, unregisters the local receiver and, if an overlay is still
     * attached, removes it the same way dismissRunnable does. Any exception is rethrown wrapped,
     * and in that case super.onDestroy is not reached.
     */
    @Override
    public void onDestroy() {

        try {
            if (tts != null) {
                tts.stop();
                tts.shutdown();
            }
            LocalBroadcastManager.getInstance(this).unregisterReceiver(flashReceiver);
            if (windowManager != null && overlayView != null) {
                if (dancingImageView != null && dancingImageView.getController() != null) {
                    if (Objects.requireNonNull(dancingImageView.getController()).getAnimatable() != null) {
                        dancingImageView.getController().getAnimatable().stop();
                    }
                }
                startCallAnim.cancelAnimation();
                endCallAnim.cancelAnimation();
                windowManager.removeViewImmediate(overlayView);
                windowManager = null;
                overlayView = null;
                callScreenView = null;
            }

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        super.onDestroy();

    }

    /**
     * Every non-null intent first updates callingNumber and callingName, then on API 28 and later
     * either builds the overlay when the start extra is true or schedules the overlay's removal. A
     * null intent, as on a system restart, changes nothing. The return value is whatever the base
     * service returns.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        String number;
        String name;

        if (intent != null) {

            // Both extras must be non-empty to be used as given. Number 5550100 with name Ann
            // gives those two values; number 5550100 with an empty name gives 5550100 and Unknown;
            // no number at all gives ... and Unknown, even when a name was sent.
            if (intent.getStringExtra("callingNumber") != null && intent.getStringExtra("callingNumber").length() > 0 && intent.getStringExtra("callingName") != null && intent.getStringExtra("callingName").length() > 0) {
                number = intent.getStringExtra("callingNumber");
                name = intent.getStringExtra("callingName");
            } else {
                number = intent.getStringExtra("callingNumber") != null && intent.getStringExtra("callingNumber").length() > 0 ? intent.getStringExtra("callingNumber") : "...";
                name = "Unknown";
            }


            callingNumber = number;
            callingName = name;


            // Below API 28 the intent only updates the two fields; no overlay is built or removed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {


                // Each start resets the per-call flags, so a contact match or a finished flash
                // from an earlier call does not carry over.
                if (intent.getBooleanExtra("start", false)) {
                    contactImageFound = false;
                    flashPhase = 0;

                    telecomManager = (TelecomManager) getSystemService(TELECOM_SERVICE);
                    // Inflated with no parent; it gets its parent only when it is placed inside
                    // overlayView after the window add succeeds.
                    callScreenView = (RelativeLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_custom_calling_screen, null);
                    windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

                    Point size = new Point();
                    windowManager.getDefaultDisplay().getSize(size);

// Creating but not attaching
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, PixelFormat.TRANSLUCENT);

                    params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    // The window is made taller than the display: display height, plus the
                    // navigation bar height when a hardware back or home key is missing, plus 150
                    // px. For example, a 2000 px display with a 126 px navigation bar on a device
                    // without hardware keys gives 2000 + 126 + 150 = 2276.
                    int devHeight = 0;
                    if (hasNoHardwareNavKeys()) {
                        devHeight = windowManager.getDefaultDisplay().getHeight() + getNavigationBarHeight();
                    } else {
                        devHeight = windowManager.getDefaultDisplay().getHeight();
                    }
                    devHeight = devHeight + 150;
                    params.height = devHeight;
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    // Anchored at the top-left with no offset, so any height beyond the display
                    // lies past the bottom edge, which FLAG_LAYOUT_NO_LIMITS allows.
                    params.gravity = Gravity.TOP;
                    params.x = 0;
                    params.y = 0;

                    // Swallows the back key so the overlay cannot be dismissed with it
                    overlayView = new RelativeLayout(this) {
                        public boolean dispatchKeyEvent(KeyEvent event) {
                            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                                Log.i("accessiError", " Back Press parent");

                                return true;
                            }
                            return super.dispatchKeyEvent(event);
                        }
                    };

                    // A new view model is made for each call; its contact LiveData is observed
                    // below with the service as lifecycle owner.
                    contactListViewModel = new ContactViewModel(getApplication());
                    mainCallLayout = callScreenView.findViewById(R.id.mainCallLayout);

                    userImageView = callScreenView.findViewById(R.id.userImage);
                    // The flash runs only when the LED flash setting is on; with it off,
                    // flashTimer and cancelHandler are not created for this call.
                    if (settingsHolder.get().isLedFlashEnabled()) {
                        cancelHandler = new Handler();
                        startFlashAnimation();

                        cancelHandler.postDelayed(cancelTimerTask, 1000);
                    }
                    callingNumberView = callScreenView.findViewById(R.id.callingNumber);
                    callingNameView = callScreenView.findViewById(R.id.callingName);
                    // bringToFront raises each of these views above its siblings in their parent,
                    // so the later call moves the number and then the whole user data block to the
                    // top.
                    callingNameView.bringToFront();
                    callingNumberView.bringToFront();
                    userDataLayout = callScreenView.findViewById(R.id.userDataRel);
                    userDataLayout.bringToFront();
                    dancingImageView = callScreenView.findViewById(R.id.dancingImage);
                    gifImageView = callScreenView.findViewById(R.id.gifImageIV);


                    // Shows the number chosen above, which is ... when none was sent;
                    // speechRunnable later reads the number back from this view.
                    callingNumberView.setText(callingNumber);
                    speechHandler = new Handler();

                    // With announcing on, an engine left from an earlier call is shut down and
                    // replaced, so only one TextToSpeech instance is held.
                    if (settingsHolder.get().isNameAnnounceEnabled()) {

                        if (tts != null) {

                            tts.shutdown();
                            tts = null;
                        }
                        tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
                            @Override
                            public void onInit(int status) {

                                // Speech is scheduled only when US English is usable; on a missing
                                // or unsupported language, or on a failed init, nothing is spoken.
                                // The progress listener is attached after any successful init and
                                // only logs.
                                if (status == TextToSpeech.SUCCESS) {

                                    int result = tts.setLanguage(Locale.US);

                                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                        Log.d("TTS", "This Language is not supported");
                                    } else {
                                        scheduleSpeech();
                                    }

                                    tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                                        @Override
                                        public void onStart(String utteranceId) {
                                            Log.d("TextToSpeechTesting", "On Start");
                                        }

                                        @Override
                                        public void onDone(String utteranceId) {


                                        }

                                        @Override
                                        public void onError(String utteranceId) {
                                            Log.d("TextToSpeechTesting", "On Error");
                                        }
                                    });

                                } else {
                                    Log.d("TTS", "Initilization Failed!");
                                }
                            }

                        });

                        // Builds the sentence from the text in the two views, not from the intent.
                        // Name view Unknown Number and number view 5550100 give An Unknown Number
                        // 5550100 is calling you; name view Ann gives Ann is calling you; an empty
                        // name view speaks nothing. QUEUE_FLUSH drops anything still queued.
                        speechRunnable = new Runnable() {
                            @Override
                            public void run() {
                                if (tts != null && tts.isSpeaking()) {
                                    tts.stop();
                                }
                                if (callingNameView != null && callingNameView.length() > 0) {
                                    if (callingNameView.getText().toString().equals("Unknown Number")) {
                                        if (callingNumberView != null && callingNumberView.length() > 0) {
                                            tts.speak("An Unknown Number " + callingNumberView.getText().toString() + " is calling you", TextToSpeech.QUEUE_FLUSH, null, TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED);
                                        } else {
                                            tts.speak(callingNameView.getText().toString() + " is calling you", TextToSpeech.QUEUE_FLUSH, null, TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED);
                                        }
                                    } else {
                                        tts.speak(callingNameView.getText().toString() + " is calling you", TextToSpeech.QUEUE_FLUSH, null, TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED);
                                    }

                                }
                            }
                        };

                    }

                    // The name view uses the raw callingName extra with its own fallback, Unknown
                    // Number, unlike the callingName field, whose fallback is Unknown.
                    // speechRunnable compares against Unknown Number, so this fallback is what
                    // makes it read the number aloud.
                    if (intent.getStringExtra("callingName") != null && intent.getStringExtra("callingName").length() > 0) {
                        callingNameView.setText(intent.getStringExtra("callingName"));
                    } else {
                        callingNameView.setText("Unknown Number");
                    }
                    // Shows the caller's own media if the number matches a contact, otherwise the selected theme
                    contactListViewModel.getUserContacts().observe(this, new Observer<List<UserContact>>() {
                        // The observer stays active while the service lives, so it can run again
                        // whenever the contact list changes; each run compares against the
                        // callingNumber field as it is at that moment.
                        @Override
                        public void onChanged(List<UserContact> userContacts) {
                            try {

                                if (userContacts != null) {

                                    // The loop does not stop at a match, so when several contacts
                                    // share the number, the last one in the list decides what is
                                    // shown.
                                    if (userContacts.size() > 0)
                                        for (int i = 0; i < userContacts.size(); i++) {

                                            // Numbers match after removing spaces only: +1 555
                                            // 0100 matches +15550100, but 555-0100 does not match
                                            // 5550100.
                                            if (callingNumber.replace(" ", "").equals(userContacts.get(i).getUserNumber().replace(" ", ""))) {


                                                // The GIF test looks only at the name's extension,
                                                // in all lower or all upper case; any other name is
                                                // shown as a still image in the plain ImageView.
                                                if (userContacts.get(i).getGifName().endsWith(".gif") || userContacts.get(i).getGifName().endsWith(".GIF")) {
                                                    // A resource URL is joined directly to the name with
                                                    // .gif removed, so a URL ending in /drawable/ and
                                                    // the name dance.gif give a URI ending in
                                                    // /drawable/dance; any other URL is treated as a
                                                    // directory on disk.
                                                    if (userContacts.get(i).getGifUrl().contains("android.resource://")) {
                                                        imageController = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(userContacts.get(i).getGifUrl() + userContacts.get(i).getGifName().replace(".gif", ""))).setAutoPlayAnimations(true).build();
                                                        dancingImageView.setController(imageController);
                                                        gifImageView.setVisibility(View.GONE);
                                                        dancingImageView.setVisibility(View.VISIBLE);

                                                    } else {
                                                        contactImageFile = new File(userContacts.get(i).getGifUrl(), userContacts.get(i).getGifName());
                                                        imageController = Fresco.newDraweeControllerBuilder().setUri(Uri.fromFile(contactImageFile)).setAutoPlayAnimations(true).build();
                                                        dancingImageView.setController(imageController);
                                                        gifImageView.setVisibility(View.GONE);
                                                        dancingImageView.setVisibility(View.VISIBLE);

                                                    }


                                                } else {


                                                    // A non-GIF contact file is shown in the ImageView
                                                    // and the animated view is hidden.
                                                    contactImageFile = new File(userContacts.get(i).getGifUrl(), userContacts.get(i).getGifName());
                                                    gifImageView.setImageURI(Uri.fromFile(contactImageFile));
                                                    gifImageView.setVisibility(View.VISIBLE);
                                                    dancingImageView.setVisibility(View.GONE);


                                                }

                                                // contactImageFound is cleared when a new call's
                                                // overlay starts.
                                                contactImageFound = true;


                                            }

                                        }

                                    // Without a contact match, the applied theme from preferences
                                    // is used; if no theme is applied, the built-in gifnumber1
                                    // drawable plays.
                                    if (!contactImageFound) {
                                        if (settingsHolder.get().isApplied()) {
                                            // As with contacts, a resource path is joined to the
                                            // name, but here the name is used unchanged, extension
                                            // included.
                                            if (settingsHolder.get().getPath().contains("android.resource://")) {

                                                imageController = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(settingsHolder.get().getPath() + settingsHolder.get().getName())).setAutoPlayAnimations(true).build();
                                                dancingImageView.setController(imageController);
                                                gifImageView.setVisibility(View.GONE);
                                                dancingImageView.setVisibility(View.VISIBLE);

                                            } else {
                                                contactImageFile = new File(settingsHolder.get().getPath(), settingsHolder.get().getName());


                                                // For a file theme, the GIF test is on the theme
                                                // name; a non-GIF file goes to the ImageView.
                                                if (settingsHolder.get().getName().endsWith(".gif") || settingsHolder.get().getName().endsWith(".GIF")) {


                                                    imageController = Fresco.newDraweeControllerBuilder().setUri(Uri.fromFile(contactImageFile)).setAutoPlayAnimations(true).build();
                                                    dancingImageView.setController(imageController);
                                                    gifImageView.setVisibility(View.GONE);
                                                    dancingImageView.setVisibility(View.VISIBLE);


                                                } else {
                                                    gifImageView.setImageURI(Uri.fromFile(contactImageFile));
                                                    gifImageView.setVisibility(View.VISIBLE);
                                                    dancingImageView.setVisibility(View.GONE);
                                                }
                                            }
                                        } else {
                                            imageController = Fresco.newDraweeControllerBuilder().setUri(Uri.parse("android.resource://" + getPackageName() + "/drawable/gifnumber1")).setAutoPlayAnimations(true).build();
                                            dancingImageView.setController(imageController);
                                            gifImageView.setVisibility(View.GONE);
                                            dancingImageView.setVisibility(View.VISIBLE);

                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Any failure while choosing media is printed and swallowed,
                                // leaving whatever was already set on the two views.
                                e.printStackTrace();
                            }
                        }
                    });


                    primaryButtonsLayout = callScreenView.findViewById(R.id.callButtons1);
                    secondaryButtonsLayout = callScreenView.findViewById(R.id.callButtons2);
                    // These are the answer and reject buttons; every removal path cancels their
                    // Lottie animations before detaching the overlay.
                    startCallAnim = callScreenView.findViewById(R.id.anim_call_start);
                    endCallAnim = callScreenView.findViewById(R.id.anim_call_end);

                    // Answer: pending speech is cancelled; on API 31 and later the engine is also
                    // shut down, but only if it is speaking at that moment. With
                    // ANSWER_PHONE_CALLS the ringing call is accepted and then the overlay
                    // removed; without it the overlay is removed and the call is not answered.
                    // Below API 31 the service then stops itself; on 31 and later it keeps
                    // running.
                    startCallAnim.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            try {
                                speechHandler.removeCallbacks(speechRunnable);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                    if (tts != null && tts.isSpeaking()) {
                                        tts.stop();
                                        tts.shutdown();

                                    }
                                } else {
                                    if (tts != null && tts.isSpeaking()) {
                                        tts.stop();
                                    }

                                }


                                if (ContextCompat.checkSelfPermission(ForeGroundStarter.this, Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED) {
                                    telecomManager.acceptRingingCall();
                                    if (windowManager != null && overlayView != null) {
                                        if (dancingImageView != null && dancingImageView.getController() != null) {
                                            if (Objects.requireNonNull(dancingImageView.getController()).getAnimatable() != null) {
                                                dancingImageView.getController().getAnimatable().stop();
                                            }
                                        }
                                        startCallAnim.cancelAnimation();
                                        endCallAnim.cancelAnimation();
                                        if (tts != null && tts.isSpeaking()) {
                                            tts.stop();
                                        }
                                        windowManager.removeViewImmediate(overlayView);
                                        windowManager = null;
                                        overlayView = null;
                                        callScreenView = null;
                                    }
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                                        stopSelf();
                                    }
                                } else {
                                    if (windowManager != null && overlayView != null) {
                                        if (dancingImageView != null && dancingImageView.getController() != null) {
                                            if (Objects.requireNonNull(dancingImageView.getController()).getAnimatable() != null) {
                                                dancingImageView.getController().getAnimatable().stop();
                                            }
                                        }
                                        startCallAnim.cancelAnimation();
                                        endCallAnim.cancelAnimation();
                                        if (tts != null && tts.isSpeaking()) {
                                            tts.stop();
                                        }
                                        windowManager.removeViewImmediate(overlayView);
                                        windowManager = null;
                                        overlayView = null;
                                        callScreenView = null;
                                    }
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                                        stopSelf();
                                    }
                                }


                            } catch (Exception e) {
                                throw new RuntimeException(e);
                            }

                        }

                    });
                    // Reject: same speech handling and service-stop rule as the answer button, but
                    // with the permission it ends the call with endCall instead of accepting it.
                    endCallAnim.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            speechHandler.removeCallbacks(speechRunnable);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                if (tts != null && tts.isSpeaking()) {
                                    tts.stop();
                                    tts.shutdown();

                                }
                            } else {
                                if (tts != null && tts.isSpeaking()) {
                                    tts.stop();
                                }

                            }

                            // Without ANSWER_PHONE_CALLS the call is not ended, but the overlay is
                            // still removed.
                            if (ContextCompat.checkSelfPermission(ForeGroundStarter.this, Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED) {
                                telecomManager.endCall();
                                if (windowManager != null && overlayView != null) {
                                    if (dancingImageView != null && dancingImageView.getController() != null) {
                                        if (Objects.requireNonNull(dancingImageView.getController()).getAnimatable() != null) {
                                            dancingImageView.getController().getAnimatable().stop();
                                        }
                                    }
                                    startCallAnim.cancelAnimation();
                                    endCallAnim.cancelAnimation();
                                    if (tts != null && tts.isSpeaking()) {
                                        tts.stop();
                                    }
                                    windowManager.removeViewImmediate(overlayView);
                                    windowManager = null;
                                    overlayView = null;
                                    callScreenView = null;
                                }
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                                    stopSelf();
                                }
                            } else {
                                // dismissRunnable runs here directly rather than posted, so the
                                // overlay goes away at once.
                                dismissRunnable.run();
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                                    stopSelf();
                                }
                            }

                        }
                    });
                    // The wrapper is attached to the window before the inflated screen is placed
                    // inside it. A failure here, such as a missing overlay permission, is printed
                    // and the overlay fields are cleared, so the service keeps running with no
                    // overlay and no later dismissal removes it.
                    try {


                        windowManager.addView(overlayView, params);
                        overlayView.addView(callScreenView);


                    } catch (Exception f) {
                        f.printStackTrace();
                        windowManager = null;
                        overlayView = null;
                        callScreenView = null;
                    }



                } else {


                    // Any other intent on API 28 and later ends the call screen: current speech
                    // stops at once, then the service stops or the overlay is removed after a
                    // delay.
                    if (tts != null && tts.isSpeaking()) {
                        tts.stop();
                    }
                    // killService stops the service and drops its notification at once without
                    // removing the overlay here; onDestroy removes it if it is still attached.
                    if (intent.getBooleanExtra("killService", false)) {
                        ForeGroundStarter.this.stopSelf();
                        ForeGroundStarter.this.stopForeground(true);
                    } else {
                        // On API 31 and later the overlay is removed after 850 ms and the service
                        // keeps running; below that, removal waits 2000 ms and the service then
                        // stops and drops its notification. A delayed removal that runs after
                        // another has already cleared the fields skips the view part.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (speechHandler != null) {
                                        speechHandler.removeCallbacks(speechRunnable);
                                    }
                                    if (tts != null && tts.isSpeaking()) {
                                        tts.stop();
                                    }
                                    if (windowManager != null && overlayView != null) {
                                        if (dancingImageView != null && dancingImageView.getController() != null) {
                                            if (Objects.requireNonNull(dancingImageView.getController()).getAnimatable() != null) {
                                                dancingImageView.getController().getAnimatable().stop();
                                            }
                                        }
                                        startCallAnim.cancelAnimation();
                                        endCallAnim.cancelAnimation();
                                        windowManager.removeViewImmediate(overlayView);
                                        windowManager = null;
                                        overlayView = null;
                                        callScreenView = null;
                                    }

                                }
                            }, 850);
                        }else {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (speechHandler != null) {
                                        speechHandler.removeCallbacks(speechRunnable);
                                    }
                                    if (windowManager != null && overlayView != null) {
                                        if (dancingImageView != null && dancingImageView.getController() != null) {
                                            if (Objects.requireNonNull(dancingImageView.getController()).getAnimatable() != null) {
                                                dancingImageView.getController().getAnimatable().stop();
                                            }
                                        }
                                        startCallAnim.cancelAnimation();
                                        endCallAnim.cancelAnimation();
                                        if (tts != null && tts.isSpeaking()) {
                                            tts.stop();
                                        }
                                        windowManager.removeViewImmediate(overlayView);
                                        windowManager = null;
                                        overlayView = null;
                                        callScreenView = null;
                                    }
                                    ForeGroundStarter.this.stopSelf();
                                    ForeGroundStarter.this.stopForeground(true);
                                }
                            }, 2000);
                        }

                    }

                }
            }


        }


        return super.onStartCommand(intent, flags, startId);
    }


}
