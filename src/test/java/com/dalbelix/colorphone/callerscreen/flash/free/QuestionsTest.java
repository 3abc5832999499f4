/*
 * Drives the questions screen under Robolectric and checks how its expandable answers behave and
 * how the auto-start guide reacts to the reported device manufacturer. Each guide test sets the
 * manufacturer, builds the activity and clicks the auto-start button through open. It then clicks
 * into the dialog it expects and reads back the next started activity, the latest toast and flags
 * in named shared preferences. All of these go through the one application context, so a flag
 * written by a click is visible to the checks that follow in the same test.
 */
package com.dalbelix.colorphone.callerscreen.flash.free;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.power.AutoStartIntents;

@RunWith(RobolectricTestRunner.class)
public class QuestionsTest {
    /**
     * The same application the activities run in, so the preferences and package manager read here
     * are the ones the screen writes to and queries.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Order matters: the manufacturer must be set before the activity is built, because the tests
     * expect the dialog opened by the auto-start click to depend on it.
     */
    private static ActivityQuestions open(String manufacturer) {
        ShadowBuild.setManufacturer(manufacturer);
        ActivityQuestions questions = Robolectric.buildActivity(ActivityQuestions.class).setup().get();
        questions.autoStartButton.performClick();
        return questions;
    }

    /**
     * Mode 0 is private mode; the tests only read back flags the screen stored under the given
     * file name.
     */
    private SharedPreferences prefs(String name) {
        return context.getSharedPreferences(name, 0);
    }

    /**
     * Index 2 of getCompoundDrawables is the right drawable; the shadow reports the resource id it
     * was created from, so the arrow's direction can be compared with drawable ids.
     */
    private static int arrow(TextView question) {
        return shadowOf(question.getCompoundDrawables()[2]).getCreatedFromResId();
    }

    @Test
    public void questionsExpandAndCollapse() {
        ActivityQuestions questions = Robolectric.buildActivity(ActivityQuestions.class).setup().get();
        assertEquals(View.VISIBLE, questions.dialerLayout.getVisibility());
        assertEquals(View.VISIBLE, questions.layoutQuestion7.getVisibility());
        // A first click shows the answer and turns the arrow up; a second click hides it with
        // GONE, not INVISIBLE, and turns the arrow back down.
        questions.question3Text.performClick();
        assertEquals(View.VISIBLE, questions.answer3Text.getVisibility());
        assertEquals(R.drawable.ic_keyboard_arrow_up_black_24dp, arrow(questions.question3Text));
        questions.question3Text.performClick();
        assertEquals(View.GONE, questions.answer3Text.getVisibility());
        assertEquals(R.drawable.ic_keyboard_arrow_down_black_24dp, arrow(questions.question3Text));
        // Question 7 behaves differently from question 3: its click is expected to reveal a button
        // row rather than an answer text.
        questions.question7Text.performClick();
        assertEquals(View.VISIBLE, questions.buttonLayout.getVisibility());
    }

    @Test
    public void genericMakerGuideOpensTheSettingsItFindsOrSaysEnabled() {
        // With no matching settings activity known to the package manager, the guide has nothing
        // to open, so it toasts and starts nothing, yet still records autoEnabled as true.
        ActivityQuestions questions = open("Google");
        questions.autoStartDialog.findViewById(R.id.btnOpenSettings).performClick();
        assertEquals("Already Enabled", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(questions).getNextStartedActivity());
        assertTrue(prefs("prefGuide").getBoolean("autoEnabled", false));

        // Registering a resolve entry for one of the known auto-start intents makes the package
        // manager find it; index 3 is simply one entry of that list, and its component is copied
        // into the ResolveInfo so queries for that intent match.
        List<Intent> intents = AutoStartIntents.intents;
        Intent found = intents.get(3);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = found.getComponent().getPackageName();
        info.activityInfo.name = found.getComponent().getClassName();
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(found, info);
        // A fresh activity is opened so the guide searches again and now finds the registered
        // intent; clicking then starts that exact component and dismisses the dialog.
        ActivityQuestions again = open("Google");
        again.autoStartDialog.findViewById(R.id.btnOpenSettings).performClick();
        assertEquals(found.getComponent(), shadowOf(again).getNextStartedActivity().getComponent());
        assertFalse(again.autoStartDialog.isShowing());
    }

    /** Lets the dialog's window lay its pager out, then turns to the given page. */
    private static View page(AlertDialog dialog, int position) {
        // Each call idles again before turning, so a later call for another page also works on a
        // settled pager.
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewPager) dialog.findViewById(R.id.pager)).setCurrentItem(position, false);
        // The button is found by the same id on whichever page is current; callers read its
        // visibility to tell whether that page offers the confirm step.
        return dialog.findViewById(R.id.btnOpenSettings);
    }

    @Test
    public void xiaomiDialogLeadsToAutoStartAndLockScreenSettings() {
        // With this manufacturer the auto-start dialog is expected to appear on open, with one row
        // leading to a second auto-start dialog and another to the lock-screen dialog.
        ActivityQuestions questions = open("Xiaomi");
        assertTrue(questions.autoStartDialog.isShowing());
        questions.autoStartDialog.findViewById(R.id.layout_autostart).performClick();
        // The second dialog's confirm button starts the security center component by its explicit
        // name and sets autoEnabled in the RedmiSettings preferences.
        questions.miuiDialog.findViewById(R.id.btnOpenSettings).performClick();
        assertEquals(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
                shadowOf(questions).getNextStartedActivity().getComponent());
        assertTrue(prefs("RedmiSettings").getBoolean("autoEnabled", false));

        questions.autoStartDialog.findViewById(R.id.layout_show).performClick();
        // Pages count from 0: on page 1 the confirm button stays hidden, and only on page 2 is it
        // shown.
        assertEquals(View.GONE, page(questions.lockScreenDialog, 1).getVisibility());
        View confirm = page(questions.lockScreenDialog, 2);
        assertEquals(View.VISIBLE, confirm.getVisibility());
        confirm.performClick();
        // Confirming on page 2 opens this app's details page in system settings, addressed by a
        // package: URI, and sets showEnabled in the same preference file.
        Intent details = shadowOf(questions).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + context.getPackageName(), details.getDataString());
        assertTrue(prefs("RedmiSettings").getBoolean("showEnabled", false));
    }

    @Test
    public void huaweiGuideStoresTheChoiceAndOpensTheStartupManager() {
        // For this manufacturer the auto-start click is expected to open the lock-screen dialog
        // directly, with its confirm button already shown on page 1.
        ActivityQuestions questions = open("HUAWEI");
        View confirm = page(questions.lockScreenDialog, 1);
        assertEquals(View.VISIBLE, confirm.getVisibility());
        confirm.performClick();
        // One confirm click writes flags into two different preference files, opens the startup
        // manager component and closes the dialog.
        assertEquals(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
                shadowOf(questions).getNextStartedActivity().getComponent());
        assertTrue(prefs("prefGuide").getBoolean("autoEnabled", false));
        assertTrue(prefs("AutoStart").getBoolean("isEnabled", false));
        assertFalse(questions.lockScreenDialog.isShowing());
    }
}
