/*
 * Robolectric tests of the incoming-call path. IncomingCallReceiver reacts to phone states, the
 * call-screening service supplies the number, the ForeGroundStarter overlay service draws the
 * caller window with theme, flash and spoken name, and CustomCallingScreen is the activity used
 * below API 28. setUp resets the receiver's static flags, installs FakeContacts, grants
 * permissions, turns color call on and lists the overlay service as running. phoneState feeds one
 * number and state through screening and the receiver. ring builds an overlay service from the
 * start intent this produces. Controllers built here are collected in services so tearDown can
 * destroy them.
 */
package com.dalbelix.colorphone.callerscreen.flash.free;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalbelix.colorphone.callerscreen.flash.free.callReceivers.IncomingCallReceiver;
import com.dalbelix.colorphone.callerscreen.flash.free.callServices.MyCallScreeningService_dalbelix;
import com.dalbelix.colorphone.callerscreen.flash.free.models.GifModel;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.CallDetailsBuilder;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import data.ContactViewModel;
import data.UserContact;
import prefs.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Base URI of bundled drawables. Expected themes are this prefix plus a gifnumber name.
     */
    private final String resources = "android.resource://" + context.getPackageName() + "/drawable/";
    private final AppPreferences preferences = new AppPreferences(context);
    private final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

    private final List<ServiceController<ForeGroundStarter>> services = new ArrayList<>();

    /** Overlay services left running would still hear the next test's broadcasts. */
    @After
    public void tearDown() {
        for (ServiceController<ForeGroundStarter> service : services) service.destroy();
    }

    @Before
    public void setUp() throws Exception {
        // Each test starts with an empty stored-contact table and the fake provider bound.
        TestSupport.clearContactStore();
        FakeContacts.install();
        // The receiver keeps call progress in static fields that outlive a test. Reflection resets
        // each field to false so every test starts with no call in progress.
        for (String flag : new String[]{"ringing", "callOffHook", "alreadyAttended"}) {
            Field field = IncomingCallReceiver.class.getDeclaredField(flag);
            field.setAccessible(true);
            field.set(null, false);
        }
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.POST_NOTIFICATIONS);
        colorCall(true);
        // Lists ForeGroundStarter among running services, so code that queries running services
        // finds the overlay service up.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(context, ForeGroundStarter.class);
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
    }

    private void colorCall(boolean on) {
        // Writes both color-call stores, the CallScreening flag and AppPreferences, with the same
        // value.
        context.getSharedPreferences("CallScreening", 0).edit().putBoolean("isEnabled", on).apply();
        preferences.setColorCallEnabled(on);
    }

    /** The call-screening service learns the number, then the phone state turns to state. */
    private void phoneState(int state, String number) {
        MyCallScreeningService_dalbelix screening = Robolectric.setupService(MyCallScreeningService_dalbelix.class);
        screening.onScreenCall(CallDetailsBuilder.newBuilder().setHandle(Uri.fromParts("tel", number, null)).build());
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state, number);
        // The broadcast carries no number extra, so the number reaches the receiver only through
        // screening and the telephony shadow. Idling afterwards runs the work the receiver posted
        // before callers check started services.
        new IncomingCallReceiver().onReceive(context, new Intent("android.intent.action.PHONE_STATE"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A call from number rings, and the overlay service takes the request it is sent. */
    private ForeGroundStarter ring(String number) {
        phoneState(TelephonyManager.CALL_STATE_RINGING, number);
        // The start intent must carry start=true. The service is then created and started once
        // with flags 0 and start id 1.
        Intent start = shadowOf(context).getNextStartedService();
        assertNotNull(start);
        assertTrue(start.getBooleanExtra("start", false));
        ServiceController<ForeGroundStarter> overlay = Robolectric.buildService(ForeGroundStarter.class, start).create().startCommand(0, 1);
        services.add(overlay);
        shadowOf(Looper.getMainLooper()).idle();
        return overlay.get();
    }

    private boolean overlayShown() {
        // True if any window added through the manager holds the call layout, so a removed overlay
        // stops counting.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (view.findViewById(R.id.mainCallLayout) != null) return true;
        }
        return false;
    }

    /** The stored contacts reach the overlay from a background read. */
    private static void awaitTheme(ForeGroundStarter overlay, String uri) throws Exception {
        // The controller's string form includes its source URI, which is matched against the
        // expected theme prefix.
        TestSupport.waitFor(() -> String.valueOf(overlay.dancingImageView.getController()).contains(uri));
    }

    @Test
    public void ringingShowsTheCallerWithTheContactsOrAppliedOrDefaultTheme() throws Exception {
        // The known contact has a stored theme, which wins over the default.
        new ContactViewModel(context).insert(new UserContact("5551230004", "Dave", resources, "gifnumber3.gif", true));
        ForeGroundStarter overlay = ring("5551230004");
        assertTrue(overlayShown());
        assertEquals("5551230004", overlay.callingNumberView.getText().toString());
        assertEquals("Dave", overlay.callingNameView.getText().toString());
        awaitTheme(overlay, resources + "gifnumber3");

        // With an applied theme and no stored contact, the caller gets the applied theme. The
        // shared number returns two lookup rows, and the first name is shown.
        preferences.setApplied(true);
        preferences.setPath(resources);
        preferences.setName("gifnumber2");
        // Going idle between calls lets the receiver accept the next ringing state.
        phoneState(TelephonyManager.CALL_STATE_IDLE, "5551230002");
        overlay = ring("5551230002");
        assertEquals("alice", overlay.callingNameView.getText().toString());
        awaitTheme(overlay, resources + "gifnumber2");

        // An unknown number with nothing applied falls back to gifnumber1 and the Unknown Number
        // label.
        preferences.setApplied(false);
        phoneState(TelephonyManager.CALL_STATE_IDLE, "5550000000");
        overlay = ring("5550000000");
        assertEquals("Unknown Number", overlay.callingNameView.getText().toString());
        awaitTheme(overlay, resources + "gifnumber1");
    }

    @Test
    public void flashAndAnnouncementFollowTheSettings() throws Exception {
        preferences.setLedFlashEnabled(true);
        preferences.setNameAnnounceEnabled(true);
        // Registers US English as available so the overlay's speech engine accepts the language.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        final ForeGroundStarter overlay = ring("5551230004");
        TestSupport.waitFor(() -> overlay.flashPhase == 1);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The test calls onInit with SUCCESS itself. Idling two seconds then lets the delayed
        // announcement run.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("Dave is calling you", shadowOf(tts).getLastSpokenText());

        phoneState(TelephonyManager.CALL_STATE_IDLE, "5550000000");
        ForeGroundStarter unknown = ring("5550000000");
        tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // For an unknown caller, the announcement includes the digits.
        assertEquals("An Unknown Number 5550000000 is calling you", shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void oneRunningOverlayServiceGivesEachCallItsOwnThemeAndFlash() throws Exception {
        preferences.setLedFlashEnabled(true);
        preferences.setApplied(true);
        preferences.setPath(resources);
        preferences.setName("gifnumber2");
        new ContactViewModel(context).insert(new UserContact("5551230004", "Dave", resources, "gifnumber3.gif", true));
        // One service instance receives two start intents in turn. Each call must get its own
        // theme, stored for the known number and applied for the other, plus a running animation
        // on the call layout. Idle plus 850 ms must then clear the overlay.
        ServiceController<ForeGroundStarter> running = Robolectric.buildService(ForeGroundStarter.class).create();
        services.add(running);
        for (String[] call : new String[][]{{"5551230004", "gifnumber3"}, {"5550000000", "gifnumber2"}}) {
            phoneState(TelephonyManager.CALL_STATE_RINGING, call[0]);
            final ForeGroundStarter overlay = running.withIntent(shadowOf(context).getNextStartedService()).startCommand(0, 1).get();
            TestSupport.waitFor(() -> !shadowOf(overlay.mainCallLayout).getAnimations().isEmpty());
            awaitTheme(overlay, resources + call[1]);
            phoneState(TelephonyManager.CALL_STATE_IDLE, call[0]);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(850));
            assertFalse(overlayShown());
        }
    }

    /** The announcement of the ringing call is scheduled; the returned engine will speak it. */
    private static TextToSpeech announcing() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }

    @Test
    public void acceptAndRejectRemoveTheOverlayAndItsPendingAnnouncement() {
        preferences.setNameAnnounceEnabled(true);
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        ForeGroundStarter overlay = ring("5551230004");
        TextToSpeech tts = announcing();
        // Reject removes the overlay at once, and the speech scheduled at init must not play
        // within the next two seconds.
        overlay.endCallAnim.performClick();
        assertFalse(overlayShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(shadowOf(tts).getLastSpokenText());

        // With ANSWER_PHONE_CALLS granted, accept likewise removes both the overlay and the
        // pending speech.
        shadowOf(context).grantPermissions(Manifest.permission.ANSWER_PHONE_CALLS);
        phoneState(TelephonyManager.CALL_STATE_IDLE, "5551230004");
        overlay = ring("5551230004");
        tts = announcing();
        overlay.startCallAnim.performClick();
        assertFalse(overlayShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(shadowOf(tts).getLastSpokenText());

        // A third call after an accepted one shows the overlay again, and reject still cancels it.
        phoneState(TelephonyManager.CALL_STATE_IDLE, "5551230004");
        overlay = ring("5551230004");
        tts = announcing();
        assertTrue(overlayShown());
        overlay.endCallAnim.performClick();
        assertFalse(overlayShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void finishSignalReachesAnOverlayServiceRestartedWithoutAnIntent() {
        ServiceController<ForeGroundStarter> restarted = Robolectric.buildService(ForeGroundStarter.class).create();
        services.add(restarted);
        // A null intent, as when the system restarts a sticky service. The later idle state must
        // still reach this instance and leave no window.
        restarted.get().onStartCommand(null, 0, 1);
        phoneState(TelephonyManager.CALL_STATE_IDLE, "5551230004");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(850));
        assertFalse(overlayShown());
    }

    /** The window manager of a phone that has not granted drawing over other apps. */
    @Implements(className = "android.view.WindowManagerImpl", isInAndroidSdk = false)
    public static class ShadowRefusingWindowManager extends ShadowWindowManagerImpl {
        @Implementation
        @Override
        public void addView(View view, ViewGroup.LayoutParams params) {
            // Every addView throws, so ring and idle must complete even though no overlay was ever
            // added.
            throw new WindowManager.BadTokenException("permission denied for window type 2038");
        }
    }

    @Test
    @Config(shadows = ShadowRefusingWindowManager.class)
    public void aCallWhoseOverlayIsRefusedStillEndsCleanly() {
        ring("5551230004");
        assertFalse(overlayShown());
        phoneState(TelephonyManager.CALL_STATE_IDLE, "5551230004");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(850));
        assertFalse(overlayShown());
    }

    @Test
    public void belowApi28TheReceiverOpensTheCallingScreenItself() {
        int sdk = Build.VERSION.SDK_INT;
        // Pretends the SDK is API 27 and restores the real value in finally so later tests are
        // unaffected.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.O_MR1);
        try {
            shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551230002");
            // On this path the number arrives in the broadcast extra. After a second, the receiver
            // has started CustomCallingScreen with the number and the first looked-up name.
            new IncomingCallReceiver().onReceive(context, new Intent("android.intent.action.PHONE_STATE")
                    .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5551230002"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        Intent screen = shadowOf(context).getNextStartedActivity();
        assertEquals(CustomCallingScreen.class.getName(), screen.getComponent().getClassName());
        assertEquals("5551230002", screen.getStringExtra("callingNumber"));
        assertEquals("alice", screen.getStringExtra("callingName"));
    }

    @Test
    public void offHookAndIdleDismissTheOverlay() {
        ring("5551230004");
        // Off-hook after ringing and idle after ringing each clear the overlay within 850 ms.
        phoneState(TelephonyManager.CALL_STATE_OFFHOOK, "5551230004");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(850));
        assertFalse(overlayShown());

        ring("5551230004");
        assertTrue(overlayShown());
        phoneState(TelephonyManager.CALL_STATE_IDLE, "5551230004");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(850));
        assertFalse(overlayShown());
    }

    @Test
    public void nothingIsShownWithColorCallOff() {
        colorCall(false);
        // With color call off, a ringing call starts no service at all.
        phoneState(TelephonyManager.CALL_STATE_RINGING, "5551230004");
        assertNull(shadowOf(context).getNextStartedService());
    }

    @Test
    public void overlayServiceRunsInTheForegroundFromTheStart() {
        TermsAndConditions terms = Robolectric.buildActivity(TermsAndConditions.class).setup().get();
        // Accepting terms starts the overlay service. Once started, it runs in the foreground with
        // its notification id and title, and it draws nothing while no call is ringing.
        terms.findViewById(R.id.acceptTerms).performClick();
        Intent started = shadowOf(context).getNextStartedService();
        assertEquals(ForeGroundStarter.class.getName(), started.getComponent().getClassName());

        ForeGroundStarter service = Robolectric.buildService(ForeGroundStarter.class, started).create().startCommand(0, 1).get();
        assertEquals(2231, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("Color Calling App", shadowOf(service).getLastForegroundNotification().extras.getString("android.title"));
        assertFalse(overlayShown());
    }

    /** The calling screen over a locked phone, which it unlocks. */
    private ActivityController<CustomCallingScreen> callingScreen(Intent intent) {
        shadowOf((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        return Robolectric.buildActivity(CustomCallingScreen.class, intent).setup();
    }

    @Test
    public void callingScreenShowsTheCallerAndClosesOnSignals() throws Exception {
        preferences.setApplied(true);
        preferences.setPath(resources);
        preferences.setName("gifnumber4");
        Intent intent = new Intent(context, CustomCallingScreen.class).putExtra("callingNumber", "5551230002")
                .putExtra("callingName", "alice");
        CustomCallingScreen screen = callingScreen(intent).get();
        assertEquals("5551230002", screen.callingNumberView.getText().toString());
        assertEquals("alice", screen.callingNameView.getText().toString());
        TestSupport.waitFor(() -> String.valueOf(screen.dancingImage.getController()).contains(resources + "gifnumber4"));
        // The calling screen closes in three ways: the avengers broadcast with flashAven=finish,
        // an EventBus GifModel marked active, and accepting the call.
        context.sendBroadcast(new Intent("avengers").putExtra("flashAven", "finish"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(screen.isFinishing());

        // A stored contact theme overrides the applied gifnumber4 for that number.
        new ContactViewModel(context).insert(new UserContact("5551230002", "alice", resources, "gifnumber3.gif", true));
        ActivityController<CustomCallingScreen> controller = callingScreen(intent);
        TestSupport.waitFor(() -> String.valueOf(controller.get().dancingImage.getController()).contains(resources + "gifnumber3"));
        GifModel answered = new GifModel();
        answered.setActive(true);
        EventBus.getDefault().post(answered);
        assertTrue(controller.get().isFinishing());

        CustomCallingScreen buttons = callingScreen(intent).get();
        buttons.acceptLottie.performClick();
        // Accept without ANSWER_PHONE_CALLS requests it with code 2 and stays open. After the
        // grant, reject still leaves the screen open, while accept finishes it.
        assertEquals(2, shadowOf(buttons).getLastRequestedPermission().requestCode);
        shadowOf(context).grantPermissions(Manifest.permission.ANSWER_PHONE_CALLS);
        buttons.rejectLottie.performClick();
        assertFalse(buttons.isFinishing());
        buttons.acceptLottie.performClick();
        assertTrue(buttons.isFinishing());
    }
}
