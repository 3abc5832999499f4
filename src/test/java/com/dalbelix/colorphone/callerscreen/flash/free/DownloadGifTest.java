/*
 * Robolectric tests of DownloadGifActivity, the theme preview, for three sources: an online theme
 * fetched from a local ThemeServer into the files folder, the user's own images, and bundled
 * drawables. Each test builds the preview intent with preview() and checks what plays through
 * plays(). Other tests apply a theme, hand it to the contact picker or toggle the controls by
 * touch. Any server a test starts is stopped after that test.
 */
package com.dalbelix.colorphone.callerscreen.flash.free;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import prefs.AppPreferences;
import themeserver.ThemeServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadGifTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final String resources = "android.resource://" + context.getPackageName() + "/drawable/";
    private ThemeServer server;

    @After
    public void stopServer() {
        // Only tests that start a server set this field, and @After runs even when a test fails.
        if (server != null) server.stop();
    }

    static Intent preview(int position, boolean custom, boolean mainRecyc, String url, String name) {
        // gif_icon gets the same URL as gif_url; the tests pass custom true for own images and
        // mainRecyc true for bundled ones.
        return new Intent(RuntimeEnvironment.getApplication(), DownloadGifActivity.class).putExtra("position", position)
                .putExtra("custom", custom).putExtra("mainRecyc", mainRecyc).putExtra("gif_url", url)
                .putExtra("gif_icon", url).putExtra("gif_Name", name);
    }

    static DownloadGifActivity open(Intent intent) {
        return Robolectric.buildActivity(DownloadGifActivity.class, intent).setup().get();
    }

    /** The preview plays uri when the view's controller requests it. */
    static boolean plays(DownloadGifActivity screen, String uri) {
        // The controller is null until an image request is set; its text contains the requested
        // URI.
        return screen.gifView.getController() != null && screen.gifView.getController().toString().contains(uri);
    }

    @Test
    public void onlineThemeIsDownloadedOnceThenPlays() throws Exception {
        server = GalleryTest.serveGifs(2);
        // The download lands in LetItGo and is named by position: position 1 gives 1.gif, and
        // position 5 in the failure test gives 5.gif.
        final File target = new File(context.getFilesDir(), "LetItGo/1.gif");
        final DownloadGifActivity screen = open(preview(1, false, false, "http://127.0.0.1:8089/files/theme1.gif", null));
        TestSupport.waitFor(() -> plays(screen, "file://" + target.getPath()));
        assertTrue(target.exists());
        // Both max and progress equal the file length, so progress is counted in bytes and reached
        // the end.
        assertEquals(target.length(), screen.downloadProgress.getMax());
        assertEquals(target.length(), screen.downloadProgress.getProgress());
        assertEquals(View.GONE, screen.downloadProgress.getVisibility());
        assertTrue(screen.setAllButton.isClickable());

        // With the server gone, a second open must play the existing file at once, without
        // waiting, so the theme is fetched only once.
        server.stop();
        server = null;
        DownloadGifActivity again = open(preview(1, false, false, "http://127.0.0.1:8089/files/theme1.gif", null));
        assertTrue(plays(again, "file://" + target.getPath()));
    }

    @Test
    public void failedDownloadIsReportedAndLeavesNoFile() throws Exception {
        server = GalleryTest.serveGifs(1);
        File target = new File(context.getFilesDir(), "LetItGo/5.gif");
        DownloadGifActivity screen = open(preview(5, false, false, "http://127.0.0.1:8089/files/missing.gif", null));
        // Waits for the "onError" message under log tag "error" before checking the outcome.
        TestSupport.waitFor(() -> ShadowLog.getLogsForTag("error").stream().anyMatch(log -> log.msg.contains("onError")));
        assertEquals("Download failed. Try again later", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.downloadProgress.getVisibility());
        assertEquals(View.VISIBLE, screen.backArrow.getVisibility());
        assertFalse(screen.setAllButton.isClickable());
        // Neither the target nor a ".temp" file next to it may remain after a failed download.
        assertFalse(target.exists());
        assertFalse(new File(target.getPath() + ".temp").exists());
    }

    @Test
    public void ownImagesPlayAsGifOrShowAsStill() throws Exception {
        File dir = new File(context.getFilesDir(), "LetItGoImages");
        dir.mkdirs();
        File gif = new File(dir, "mine.gif");
        File still = new File(dir, "mine.png");
        Files.copy(new File("src/main/res/drawable/gifnumber1.gif").toPath(), gif.toPath());
        Files.copy(new File("src/main/res/drawable/view_more.png").toPath(), still.toPath());

        // An own GIF plays in the animated view and keeps the fallback hidden; a PNG shows in the
        // fallback and hides the animated view.
        DownloadGifActivity animated = open(preview(0, true, false, gif.getPath(), "mine.gif"));
        assertTrue(plays(animated, "file://" + gif.getPath()));
        assertEquals(View.GONE, animated.fallbackImageView.getVisibility());

        DownloadGifActivity picture = open(preview(1, true, false, still.getPath(), "mine.png"));
        assertEquals(View.VISIBLE, picture.fallbackImageView.getVisibility());
        assertEquals(View.GONE, picture.gifView.getVisibility());
    }

    @Test
    public void bundledThemePlaysFromResources() {
        // A bundled theme passes the drawables base as its URL and its name without an extension,
        // and it plays from that base plus the name.
        DownloadGifActivity screen = open(preview(1, false, true, resources, "gifnumber2"));
        assertTrue(plays(screen, resources + "gifnumber2"));
        assertTrue(screen.setAllButton.isClickable());
    }

    @Test
    public void applyingStoresTheThemeAndShowsItApplied() {
        DownloadGifActivity screen = open(preview(1, false, true, resources, "gifnumber2"));
        // Applying stores the path, the name and the applied flag, relabels the button, shows the
        // apply dialog and logs an event named appliedGf_ plus the theme name.
        screen.setAllButton.performClick();
        AppPreferences preferences = new AppPreferences(context);
        assertEquals(resources, preferences.getPath());
        assertEquals("gifnumber2", preferences.getName());
        assertTrue(preferences.isApplied());
        assertEquals("Applied", screen.setAllText.getText().toString());
        assertTrue(screen.applyDialog.isShowing());
        assertTrue(TestSupport.eventLogged("appliedGf_gifnumber2"));
        screen.applyDialog.findViewById(R.id.doneApplyDone).performClick();
        assertTrue(screen.isFinishing());

        // A new preview of the same theme reads those stored values, so it shows Applied with the
        // button disabled.
        DownloadGifActivity again = open(preview(1, false, true, resources, "gifnumber2"));
        assertEquals("Applied", again.setAllText.getText().toString());
        assertFalse(again.setAllButton.isEnabled());
    }

    @Test
    public void contactsButtonHandsTheThemeToThePicker() {
        DownloadGifActivity bundled = open(preview(1, false, true, resources, "gifnumber2"));
        bundled.customButton.performClick();
        Intent picker = shadowOf(bundled).getNextStartedActivity();
        assertEquals(GetAllContacts.class.getName(), picker.getComponent().getClassName());
        // The bundled name gifnumber2 reaches the picker as gifnumber2.gif, while the online name
        // 3.gif is passed unchanged with the folder's absolute path.
        assertEquals(resources, picker.getStringExtra("gifPath"));
        assertEquals("gifnumber2.gif", picker.getStringExtra("gifName"));

        // The folder is created so the online preview has a real path.
        new File(context.getFilesDir(), "LetItGo").mkdirs();
        DownloadGifActivity online = open(preview(3, false, true, new File(context.getFilesDir(), "LetItGo").getPath(), "3.gif"));
        online.customButton.performClick();
        picker = shadowOf(online).getNextStartedActivity();
        assertEquals(new File(context.getFilesDir(), "LetItGo").getAbsolutePath(), picker.getStringExtra("gifPath"));
        assertEquals("3.gif", picker.getStringExtra("gifName"));
    }

    @Test
    public void aTouchTogglesTheControls() {
        DownloadGifActivity screen = open(preview(1, false, true, resources, "gifnumber2"));
        long t = SystemClock.uptimeMillis();
        // The first touch hides the footer and the back arrow; after layout, the call buttons sit
        // in the lower half of their parent.
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.GONE, screen.footer.getVisibility());
        assertEquals(View.GONE, screen.backArrow.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.callButtons.getTop() > ((View) screen.callButtons.getParent()).getHeight() / 2);
        // A second touch 500 ms later brings both controls back.
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.VISIBLE, screen.footer.getVisibility());
        assertEquals(View.VISIBLE, screen.backArrow.getVisibility());
    }
}
