/*
 * Robolectric tests of the home screen's bundled theme list, the color light modes with their
 * display screen, and the about screen. row is also used by GalleryTest: it forces a 1080 by 20000
 * pixel layout so RecyclerView binds holders, then returns the holder at one adapter position.
 * startMode clicks a mode button on ColorLight, checks the intent it starts, and builds
 * ColorLightDisplay from that intent. color reads a view's plain color background so the mode
 * tests can collect the colors shown over time.
 */
package com.dalbelix.colorphone.callerscreen.flash.free;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import prefs.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final Context context = RuntimeEnvironment.getApplication();

    static RecyclerView.ViewHolder row(Activity activity, int recyclerId, int position) {
        RecyclerView list = activity.findViewById(recyclerId);
        // Without an explicit measure and layout, no holders are bound. The tall exact height puts
        // every tested row on screen, and a position with no item still yields null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void homeListsBundledThemesAndOpensOneForPreview() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Four bundled themes plus the view-more item, which sits at position 4.
        assertEquals(5, ((RecyclerView) home.findViewById(R.id.recyclerViewDone)).getAdapter().getItemCount());
        row(home, R.id.recyclerViewDone, 1).itemView.performClick();
        Intent preview = shadowOf(home).getNextStartedActivity();
        assertEquals(DownloadGifActivity.class.getName(), preview.getComponent().getClassName());
        assertFalse(preview.getBooleanExtra("custom", true));
        assertTrue(preview.getBooleanExtra("mainRecyc", false));
        assertEquals(1, preview.getIntExtra("position", -1));
        // Bundled themes pass the drawable folder as the URL and the name separately. Position p
        // carries gifnumber p+1, so position 1 is gifnumber2.
        assertEquals("android.resource://" + context.getPackageName() + "/drawable/", preview.getStringExtra("gif_url"));
        assertEquals("gifnumber2", preview.getStringExtra("gif_Name"));
        assertTrue(TestSupport.eventLogged("mGfID_gifnumber2"));
    }

    @Test
    public void viewMoreOpensTheGalleryOnlineAndToastsOffline() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        row(home, R.id.recyclerViewDone, 4).itemView.performClick();
        assertEquals(CallScreenList.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the same tap start nothing and show a toast instead.
        shadowOf(cm).setActiveNetworkInfo(null);
        row(home, R.id.recyclerViewDone, 4).itemView.performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appliedThemeIsMarked() {
        // gifnumber3 belongs to position 2, the only row whose selected mark is visible.
        new AppPreferences(context).setName("gifnumber3");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int position = 0; position < 4; position++) {
            View mark = row(home, R.id.recyclerViewDone, position).itemView.findViewById(R.id.selectedImage);
            assertEquals(position == 2 ? View.VISIBLE : View.GONE, mark.getVisibility());
        }
    }

    private ColorLightDisplay startMode(int mode) {
        ColorLight tab = Robolectric.buildActivity(ColorLight.class).setup().get();
        // mode indexes MODE_BUTTONS, and the same number must come back as the colorLightDisplay
        // extra.
        tab.findViewById(ColorLight.MODE_BUTTONS[mode]).performClick();
        Intent intent = shadowOf(tab).getNextStartedActivity();
        assertEquals(ColorLightDisplay.class.getName(), intent.getComponent().getClassName());
        assertEquals(mode, intent.getIntExtra("colorLightDisplay", -1));
        return Robolectric.buildActivity(ColorLightDisplay.class, intent).setup().get();
    }

    private static int color(View view) {
        // Returns 0 when the background is not a ColorDrawable, so a missing background adds 0 to
        // the color sets.
        return view.getBackground() instanceof ColorDrawable ? ((ColorDrawable) view.getBackground()).getColor() : 0;
    }

    @Test
    public void eachColorLightModeRuns() throws Exception {
        final ColorLightDisplay slomo = startMode(0);
        assertEquals(View.VISIBLE, slomo.slomoBackground.getVisibility());
        assertEquals(View.GONE, slomo.discoBackground.getVisibility());
        TestSupport.waitFor(() -> slomo.slomoBackground.getAnimation() != null);
        // Mode 0 runs a 1500 ms animation on the slomo background, while mode 3 uses the same view
        // with 120 ms.
        assertEquals(1500, slomo.slomoBackground.getAnimation().getDuration());
        slomo.finish();

        final ColorLightDisplay random = startMode(1);
        assertEquals(View.VISIBLE, random.discoBackground.getVisibility());
        final Set<Integer> randomColors = new HashSet<>();
        // add returns false for a color already seen, so size is checked only on a poll that
        // brings a new color. The wait ends once more than three distinct colors have shown.
        TestSupport.waitFor(() -> randomColors.add(color(random.discoBackground)) && randomColors.size() > 3);
        random.finish();

        final ColorLightDisplay toggle = startMode(2);
        final Set<Integer> toggleColors = new HashSet<>();
        TestSupport.waitFor(() -> {
            toggleColors.add(color(toggle.discoBackground));
            // Toggle mode must show both of its two colors at some poll.
            return toggleColors.contains(Color.parseColor("#DD2C00")) && toggleColors.contains(Color.parseColor("#E1BEE7"));
        });
        toggle.finish();

        final ColorLightDisplay flasher = startMode(3);
        assertEquals(View.VISIBLE, flasher.slomoBackground.getVisibility());
        TestSupport.waitFor(() -> flasher.slomoBackground.getAnimation() != null);
        assertEquals(120, flasher.slomoBackground.getAnimation().getDuration());
        flasher.finish();
    }

    @Test
    public void colorLightClosesByExitButtonOrDoubleTapAndStartsNothingWithoutExtras() {
        ActivityController<ColorLightDisplay> bare = Robolectric.buildActivity(ColorLightDisplay.class).setup();
        // Without extras no timer is created, and the exit button still finishes the screen.
        assertNull(bare.get().timer);
        bare.get().exitButton.performClick();
        assertTrue(bare.get().isFinishing());

        ColorLightDisplay display = Robolectric.buildActivity(ColorLightDisplay.class).setup().get();
        long t = SystemClock.uptimeMillis();
        // Events 40 ms apart, down at 0 and 80 ms and up at 40 and 120 ms, form a double tap that
        // finishes the screen.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            display.dispatchTouchEvent(MotionEvent.obtain(t, t + 40 * i, actions[i], 100, 100, 0));
        }
        assertTrue(display.isFinishing());
    }

    @Test
    public void aboutOpensFromTheDrawerAndClosesByItsBackArrow() {
        CallScreenList gallery = Robolectric.buildActivity(CallScreenList.class).setup().get();
        gallery.navigationView.getHeaderView(0).findViewById(R.id.aboutUsText).performClick();
        Intent about = shadowOf(gallery).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());
        // The intent from the drawer is fed to a fresh AboutUsActivity, which shows the version
        // and finishes on its back arrow.
        AboutUsActivity screen = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        assertEquals("Version 1.0", ((TextView) screen.findViewById(R.id.versionText)).getText().toString());
        screen.findViewById(R.id.backArrow).performClick();
        assertTrue(screen.isFinishing());
    }
}
