/*
 * Walks the app's first screens under Robolectric: the terms screen, the splash that hands over to
 * home after a delay, the privacy link online and offline, and the policy text. Screens are
 * chained by reading the intent each one started through its shadow and building the next activity
 * from that intent. The main looper is advanced by hand, so delayed and posted work runs only when
 * a test lets it. Accepted terms are read back through AppPreferences on the shared application
 * context, which is why a second terms activity in the same test skips its layout.
 */
package com.dalbelix.colorphone.callerscreen.flash.free;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import prefs.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Shared with the activities, so network state set through its ConnectivityManager and the
     * preferences read through AppPreferences are what the screens see.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** The README's start command: the launcher screen, the splash, then home. */
    @Test
    public void launcherReachesHome() {
        TermsAndConditions terms = Robolectric.buildActivity(TermsAndConditions.class).setup().get();
        terms.findViewById(R.id.acceptTerms).performClick();
        Intent splashIntent = shadowOf(terms).getNextStartedActivity();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, splashIntent).setup().get();
        // Advances 4800 ms of looper time, which the test expects to cover the splash's delayed
        // hand-off; before that, no home intent would have been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4800));
        Intent homeIntent = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, homeIntent).setup().get();
        RecyclerView themes = home.findViewById(R.id.recyclerViewDone);
        System.out.println("Started " + terms.getLocalClassName() + " -> " + splash.getLocalClassName()
                + " -> " + home.getLocalClassName() + " with " + themes.getAdapter().getItemCount() + " themes");
        // Home is expected to list exactly 5 themes right after setup; the print above only
        // reports the same chain and count.
        assertEquals(5, themes.getAdapter().getItemCount());
    }

    @Test
    public void acceptingTermsIsStoredAndSkipsThemNextTime() {
        // Accepting stores the choice, launches the splash and finishes the terms screen, all
        // within the one click.
        TermsAndConditions terms = Robolectric.buildActivity(TermsAndConditions.class).setup().get();
        terms.findViewById(R.id.acceptTerms).performClick();
        assertTrue(new AppPreferences(context).isTermsAccepted());
        assertEquals(SplashScreen.class.getName(), shadowOf(terms).getNextStartedActivity().getComponent().getClassName());
        assertTrue(terms.isFinishing());

        // A second terms activity sees the stored acceptance: it shows no accept button and goes
        // straight to the splash, finishing itself during setup.
        TermsAndConditions again = Robolectric.buildActivity(TermsAndConditions.class).setup().get();
        assertNull(again.findViewById(R.id.acceptTerms));
        assertEquals(SplashScreen.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void privacyLinkOpensPolicyOnlineAndToastsOffline() {
        TermsAndConditions terms = Robolectric.buildActivity(TermsAndConditions.class).setup().get();
        // With the default network state the shadow reports a connection, so the link opens the
        // policy page with ACTION_VIEW.
        terms.findViewById(R.id.privacyPolicyText).performClick();
        Intent view = shadowOf(terms).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://privacy-policy.example/", view.getDataString());

        // Clearing the active network makes the same click start nothing and toast instead;
        // getNextStartedActivity returns null here because it removes each intent it returns, so
        // the earlier one is already gone.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        terms.findViewById(R.id.privacyPolicyText).performClick();
        assertNull(shadowOf(terms).getNextStartedActivity());
        assertEquals("No internet available !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void splashPlaysItsGifAndBackCancelsHome() {
        // Built without an intent, unlike the splash in launcherReachesHome.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertTrue(splash.findViewById(R.id.logoID).isShown());
        assertNotNull(((SimpleDraweeView) splash.findViewById(R.id.gifImage)).getController());
        // The gif is addressed by an android.resource URI that names the drawable by type and name
        // rather than by numeric id.
        assertEquals("android.resource://" + context.getPackageName() + "/drawable/gifsplash", splash.gifUri.toString());
        // Back is pressed 1000 ms in, before the hand-off; idling another 5000 ms afterwards shows
        // the pending launch was cancelled rather than just late.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        splash.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void policyShowsTheAssetAsFormattedText() throws Exception {
        final PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class).setup().get();
        final TextView text = policy.findViewById(R.id.privacyData);
        // The text is filled asynchronously, so waitFor keeps idling the main looper until it is
        // non-empty or 10000 ms have passed.
        TestSupport.waitFor(() -> text.getText().length() > 0);
        assertTrue(text.getText().toString().startsWith("Privacy Policy"));
        // No literal <p> means the asset's HTML was rendered into formatted text rather than shown
        // raw.
        assertFalse(text.getText().toString().contains("<p>"));
        assertPolicyWords(text.getText().toString());
        policy.findViewById(R.id.backArrow).performClick();
        assertTrue(policy.isFinishing());
    }

    /** The asset's lines are joined without a separator, so no sentence may break across them. */
    static void assertPolicyWords(String policy) {
        // If a line of the asset ended inside one of these phrases, joining without a separator
        // would glue its words, turning "the number" into "thenumber", and contains would fail;
        // the phrase itself is the failure message.
        for (String words : new String[]{"the number", "sent anywhere", "receives only"}) {
            assertTrue(words, policy.contains(words));
        }
    }
}
