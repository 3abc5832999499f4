/*
 * Robolectric tests of the online theme gallery screen, CallScreenList. They cover loading themes
 * from a local theme server, opening a preview, the color-call permission chain, the flash and
 * announce switches, drawer navigation, the rate-us dialog and the privacy dialog. serveGifs
 * copies bundled GIFs into a temporary folder served on a fixed port. loaded builds the activity
 * and waits for the progress bar to hide. stopServer stops whatever server a test left in the
 * field once that test ends. Tests drive views directly and read started intents, toasts and
 * preferences back from Robolectric shadows.
 */
package com.dalbelix.colorphone.callerscreen.flash.free;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.kyleduo.switchbutton.SwitchButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;
import prefs.AppPreferences;
import themeserver.ThemeServer;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * The shared application context, so AppPreferences built here read the same stores the
     * activity writes.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    private ThemeServer server;

    /** The theme server replacement on the port that theme_server_url names, serving count GIFs. */
    static ThemeServer serveGifs(int count) throws Exception {
        // A fresh temporary directory on each call, so themes from earlier calls never leak into
        // the count.
        File folder = Files.createTempDirectory("themes").toFile();
        for (int i = 0; i < count; i++) {
            // i % 4 + 1 cycles through the four bundled GIFs: 0 to 3 map to 1 to 4, and 4 maps
            // back to 1. Nine themes therefore use gifnumber1 three times. The source path is
            // relative, so the working directory must be the module root.
            Files.copy(new File("src/main/res/drawable/gifnumber" + (i % 4 + 1) + ".gif").toPath(),
                    new File(folder, "theme" + i + ".gif").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Files are served by name under /files/, which is what the URL assertions below expect.
        return new ThemeServer(folder, 8089);
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /**
     * setup drives the activity through resume. Waiting for the progress bar to reach GONE lets
     * the asynchronous fetch finish before any assertion.
     */
    private CallScreenList loaded() throws Exception {
        final CallScreenList gallery = Robolectric.buildActivity(CallScreenList.class).setup().get();
        TestSupport.waitFor(() -> gallery.progressBar.getVisibility() == View.GONE);
        return gallery;
    }

    @Test
    public void galleryShowsTheServersThemesWithAdRows() throws Exception {
        server = serveGifs(9);
        CallScreenList gallery = loaded();
        // Nine themes yield ten items, because the adapter inserts one extra row at position 8.
        // That row has view type 1 and spans two grid columns, while theme cells span one.
        assertEquals(10, gallery.gifAdapter.getItemCount());
        assertEquals(1, gallery.gifAdapter.getItemViewType(8));
        assertEquals(2, gallery.gridLayoutManager.getSpanSizeLookup().getSpanSize(8));
        assertEquals(1, gallery.gridLayoutManager.getSpanSizeLookup().getSpanSize(7));
        // The inserted row does not shift index 0. Theme URLs are built from the server address
        // plus the file name.
        assertEquals("http://127.0.0.1:8089/files/theme0.gif", gallery.gifList.get(0).getGif_url());
    }

    @Test
    public void emptyOrFailingServerIsReported() throws Exception {
        // With zero files the server answers but lists nothing, which produces the maintenance
        // toast.
        server = serveGifs(0);
        loaded();
        assertEquals("Server under maintenance. Try again later. Thanks", ShadowToast.getTextOfLatestToast());
        // Once the server is stopped the next load cannot connect, which produces the server-down
        // toast instead. Nulling the field keeps stopServer from stopping it again.
        server.stop();
        server = null;
        loaded();
        assertEquals("Sorry. Server down. Try again later. Thanks", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingAThemeOpensItsPreview() throws Exception {
        server = serveGifs(2);
        CallScreenList gallery = loaded();
        // row forces a layout so the holder exists; position 1 is the second theme.
        HomeTest.row(gallery, R.id.recyclerViewDone, 1).itemView.performClick();
        Intent preview = shadowOf(gallery).getNextStartedActivity();
        assertEquals(DownloadGifActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, preview.getIntExtra("position", -1));
        // A gallery preview is flagged as neither custom nor from the main list, and it carries
        // the theme URL as both gif and icon.
        assertFalse(preview.getBooleanExtra("custom", true));
        assertFalse(preview.getBooleanExtra("mainRecyc", true));
        assertEquals("http://127.0.0.1:8089/files/theme1.gif", preview.getStringExtra("gif_url"));
        assertEquals("http://127.0.0.1:8089/files/theme1.gif", preview.getStringExtra("gif_icon"));
        assertTrue(TestSupport.eventLogged("OGfID_1"));
    }

    private static void grant(int requestCode, Activity activity, String... permissions) {
        // Grants in the shadow first and then replays the callback with an all-zero results array.
        // Zero equals PERMISSION_GRANTED, so the activity sees every listed permission granted.
        shadowOf((Application) activity.getApplicationContext()).grantPermissions(permissions);
        int[] results = new int[permissions.length];
        activity.onRequestPermissionsResult(requestCode, permissions, results);
    }

    @Test
    public void colorCallSwitchWalksThePermissionChainAndTurnsOff() {
        ActivityController<CallScreenList> controller = Robolectric.buildActivity(CallScreenList.class).setup();
        CallScreenList gallery = controller.get();
        AppPreferences preferences = new AppPreferences(context);

        // With nothing granted, the tap starts the chain by requesting phone state under code 11.
        // Each grant then advances the chain one step.
        gallery.callerSwitchImage.performClick();
        assertEquals(11, shadowOf(gallery).getLastRequestedPermission().requestCode);
        grant(11, gallery, Manifest.permission.READ_PHONE_STATE);
        assertEquals(12, shadowOf(gallery).getLastRequestedPermission().requestCode);
        grant(12, gallery, Manifest.permission.READ_CONTACTS);
        // After both permissions, the call-screening role dialog appears. Allow launches the role
        // request for a result, and RESULT_OK for that request code moves on to the overlay
        // dialog.
        assertTrue(gallery.roleDialog.isShowing());
        gallery.roleDialog.findViewById(R.id.btnAllow).performClick();
        assertEquals(232, shadowOf(gallery).getNextStartedActivityForResult().requestCode);
        gallery.onActivityResult(232, Activity.RESULT_OK, null);
        assertTrue(gallery.overlayDialog.isShowing());
        gallery.overlayDialog.findViewById(R.id.btnAllow).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(gallery).getNextStartedActivity().getAction());
        // The overlay step only opens system settings, so color call stays off until overlays are
        // actually allowed.
        assertFalse(preferences.isColorCallEnabled());

        ShadowSettings.setCanDrawOverlays(true);
        // With overlays now allowed, a pause/resume cycle lets resume finish enabling color call.
        // This sets both the preference and the CallScreening flag.
        controller.pause().resume();
        assertTrue(preferences.isColorCallEnabled());
        assertTrue(gallery.callScreeningPrefs.getBoolean("isEnabled", false));

        // Tapping while color call is on turns both stores off without any dialog.
        gallery.callerSwitchImage.performClick();
        assertFalse(preferences.isColorCallEnabled());
        assertFalse(gallery.callScreeningPrefs.getBoolean("isEnabled", true));

        // With the role already held but overlays revoked, the chain goes to the overlay dialog
        // and leaves color call off.
        shadowOf(context.getSystemService(RoleManager.class)).addHeldRole(RoleManager.ROLE_CALL_SCREENING);
        ShadowSettings.setCanDrawOverlays(false);
        gallery.callerSwitchImage.performClick();
        assertTrue(gallery.overlayDialog.isShowing());
        assertFalse(preferences.isColorCallEnabled());
    }

    @Test
    public void deniedPermissionOffersARetryOrTheAppSettings() {
        CallScreenList gallery = Robolectric.buildActivity(CallScreenList.class).setup().get();
        String[] phone = {Manifest.permission.READ_PHONE_STATE};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // When the rationale is available, a denial shows permissionDialog. Its positive button
        // re-requests with the same code once the main looper runs.
        shadowOf(context.getPackageManager()).setShouldShowRequestPermissionRationale(phone[0], true);
        gallery.onRequestPermissionsResult(11, phone, denied);
        gallery.permissionDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(11, shadowOf(gallery).getLastRequestedPermission().requestCode);

        // When the rationale is unavailable, as after a permanent denial, rationaleDialog instead
        // opens this app's details page in settings.
        shadowOf(context.getPackageManager()).setShouldShowRequestPermissionRationale(phone[0], false);
        gallery.onRequestPermissionsResult(11, phone, denied);
        assertTrue(gallery.rationaleDialog.isShowing());
        gallery.rationaleDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent settings = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + context.getPackageName(), settings.getDataString());
    }

    @Test
    public void flashAndAnnounceNeedColorCall() {
        CallScreenList gallery = Robolectric.buildActivity(CallScreenList.class).setup().get();
        AppPreferences preferences = new AppPreferences(context);
        // Switching flash on while color call is off is undone: a toast appears, the switch
        // unchecks and the preference stays false.
        gallery.ledFlashSwitch.setChecked(true);
        assertEquals("Enable color call first.", ShadowToast.getTextOfLatestToast());
        assertFalse(gallery.ledFlashSwitch.isChecked());
        assertFalse(preferences.isLedFlashEnabled());

        // Once the preference is on, both switches write through to preferences in either
        // direction.
        preferences.setColorCallEnabled(true);
        gallery.ledFlashSwitch.setChecked(true);
        gallery.nameAnnounceSwitch.setChecked(true);
        assertTrue(preferences.isLedFlashEnabled());
        assertTrue(preferences.isNameAnnounceEnabled());
        gallery.nameAnnounceSwitch.setChecked(false);
        assertFalse(preferences.isNameAnnounceEnabled());
    }

    private Intent tapDrawerItem(CallScreenList gallery, int id) {
        // Opens the drawer without animation and clicks one header item. It then steps 40 frames
        // of 25 ms each, one second in total, calling computeScroll every frame so the close
        // animation completes. Returns the next started intent, or null when nothing started.
        gallery.drawerLayout.openDrawer(GravityCompat.START, false);
        gallery.drawerHeader.findViewById(id).performClick();
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
            gallery.drawerLayout.computeScroll();
        }
        assertFalse(gallery.drawerLayout.isDrawerOpen(GravityCompat.START));
        return shadowOf(gallery).getNextStartedActivity();
    }

    @Test
    public void drawerItemsOpenTheirScreensAndCloseTheDrawer() {
        CallScreenList gallery = Robolectric.buildActivity(CallScreenList.class).setup().get();
        assertEquals(SelectedThemes.class.getName(), tapDrawerItem(gallery, R.id.contactThemeText).getComponent().getClassName());
        assertEquals(ActivityQuestions.class.getName(), tapDrawerItem(gallery, R.id.faqsText).getComponent().getClassName());
        assertEquals(PolicyActivity.class.getName(), tapDrawerItem(gallery, R.id.privacyText).getComponent().getClassName());
        // The feedback item starts a mail URI whose scheme-specific part is the address, and
        // more-apps starts a store developer link.
        assertEquals("feedback@example.com", tapDrawerItem(gallery, R.id.feedbackText).getData().getSchemeSpecificPart());
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Developer",
                tapDrawerItem(gallery, R.id.moreAppsText).getDataString());
    }

    @Test
    public void rateUsLeadsHighRatingsToTheStoreAndLowOnesToFeedback() {
        CallScreenList gallery = Robolectric.buildActivity(CallScreenList.class).setup().get();
        // Two passes with the dialog reopened each time: a rating of 4 is above the threshold of 3
        // and leads to the store, while a rating of 2 leads to feedback.
        for (float rating : new float[]{4, 2}) {
            gallery.drawerHeader.findViewById(R.id.rateUsText).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            MaterialRatingBar stars = gallery.rateUsDialog.findViewById(R.id.rateStars);
            TextView action = gallery.rateUsDialog.findViewById(R.id.rateUsAllow);
            // Before any rating is set, the action reads Feedback.
            assertEquals("Feedback", action.getText().toString());
            // Layout checks: the header sits above the star animation, the text above the stars,
            // and the stars above the action's container.
            assertTrue(gallery.rateUsDialog.findViewById(R.id.rateTop).getBottom()
                    <= gallery.rateUsDialog.findViewById(R.id.lottieStars).getTop());
            // The stars are asserted visible only after ten idle seconds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            assertEquals(View.VISIBLE, stars.getVisibility());
            assertTrue(gallery.rateUsDialog.findViewById(R.id.rateText).getBottom() <= stars.getTop());
            assertTrue(stars.getBottom() <= ((View) action.getParent()).getTop());
            stars.setRating(rating);
            // The label tracks the rating: above 3 reads Rate Us, otherwise Feedback.
            assertEquals(rating > 3 ? "Rate Us" : "Feedback", action.getText().toString());
            action.performClick();
            Intent next = shadowOf(gallery).getNextStartedActivity();
            assertEquals(rating > 3 ? "//play.google.com/store/apps/details?id=" + context.getPackageName()
                    : "feedback@example.com", next.getData().getSchemeSpecificPart());
            // Either action dismisses the dialog; after both passes the app records that it was
            // rated.
            assertFalse(gallery.rateUsDialog.isShowing());
        }
        assertTrue(new AppPreferences(context).isRated());
    }

    @Test
    public void feedbackWithoutAnEmailAppLeavesTheScreenRunning() {
        CallScreenList gallery = Robolectric.buildActivity(CallScreenList.class).setup().get();
        // Makes starting an activity that nothing resolves start nothing, as on a phone without an
        // email app, so tapDrawerItem gets null.
        shadowOf(context).checkActivities(true);
        assertNull(tapDrawerItem(gallery, R.id.feedbackText));
        gallery.drawerHeader.findViewById(R.id.rateUsText).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        ((MaterialRatingBar) gallery.rateUsDialog.findViewById(R.id.rateStars)).setRating(2);
        // The low-rating feedback path likewise starts nothing, yet it still dismisses the dialog.
        gallery.rateUsDialog.findViewById(R.id.rateUsAllow).performClick();
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertFalse(gallery.rateUsDialog.isShowing());
    }

    @Test
    public void privacyIconShowsThePolicyDialog() throws Exception {
        final CallScreenList gallery = Robolectric.buildActivity(CallScreenList.class).setup().get();
        gallery.privacyIcon.performClick();
        assertTrue(gallery.privacyDialog.isShowing());
        // The policy text arrives asynchronously, so the test waits for non-empty text before
        // checking its heading and its wording through StartTest.
        TestSupport.waitFor(() -> gallery.privacyTextView.getText().length() > 0);
        assertTrue(gallery.privacyTextView.getText().toString().startsWith("Privacy Policy"));
        StartTest.assertPolicyWords(gallery.privacyTextView.getText().toString());
        gallery.privacyDialog.findViewById(R.id.privacyButton).performClick();
        assertFalse(gallery.privacyDialog.isShowing());
    }

    @Test
    public void tabsOpenCustomImagesAndColorLight() {
        CallScreenList gallery = Robolectric.buildActivity(CallScreenList.class).setup().get();
        gallery.customImageView.performClick();
        assertEquals(CustomImageList.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
        // Opening custom images finishes the gallery, so a fresh instance is built to test the
        // color light tab.
        assertTrue(gallery.isFinishing());
        CallScreenList again = Robolectric.buildActivity(CallScreenList.class).setup().get();
        again.colorLightView.performClick();
        assertEquals(ColorLight.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
