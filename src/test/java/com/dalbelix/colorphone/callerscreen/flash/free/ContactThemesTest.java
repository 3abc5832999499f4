/*
 * Robolectric tests of the contact theme flow: GetAllContacts lists phone contacts and stores the
 * picked ones with a theme, SelectedThemes lists stored contacts and deletes them, and
 * DisplayUserData previews a stored theme. Each test starts from an emptied contact store. Tests
 * that need phone contacts install FakeContacts first, then open the picker with a theme path and
 * name and wait for its dialog to close before asserting. Stored rows are read back through a
 * fresh ContactViewModel, whose list arrives asynchronously.
 */
package com.dalbelix.colorphone.callerscreen.flash.free;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import androidx.lifecycle.LiveData;

import data.ContactViewModel;
import data.UserContact;

@RunWith(RobolectricTestRunner.class)
public class ContactThemesTest {
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Base URI of the bundled drawables; it is passed as the theme path, so stored contacts are
     * expected to carry exactly this string.
     */
    private final String resources = "android.resource://" + context.getPackageName() + "/drawable/";

    @Before
    public void setUp() throws Exception {
        // Stored contacts would otherwise outlive a test; the done test reads its pre-stored row
        // at index 0 and expects exactly two rows, which only holds on an empty start.
        TestSupport.clearContactStore();
    }

    private GetAllContacts picker() throws Exception {
        // Without this the picker sees no contacts, which the empty-layout test relies on by
        // calling openPicker alone.
        FakeContacts.install();
        return openPicker();
    }

    private GetAllContacts openPicker() throws Exception {
        Intent intent = new Intent(context, GetAllContacts.class).putExtra("gifPath", resources).putExtra("gifName", "gifnumber2.gif");
        final GetAllContacts picker = Robolectric.buildActivity(GetAllContacts.class, intent).setup().get();
        // The picker counts as loaded once its latest dialog is no longer showing; asserting
        // earlier would race the load.
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return picker;
    }

    /** The store posts its list from a background read. */
    private static List<UserContact> stored(Application context) throws Exception {
        LiveData<List<UserContact>> contacts = new ContactViewModel(context).getUserContacts();
        // getValue stays null until the background read posts its list, so this polls instead of
        // reading at once.
        TestSupport.waitFor(() -> contacts.getValue() != null);
        return contacts.getValue();
    }

    @Test
    public void pickerListsEachNumberOnceSortedWithCountryCodeAsZero() throws Exception {
        GetAllContacts picker = picker();
        // Expects three entries in the order alice, Bob, Dave. Putting "alice" before "Bob" shows
        // the sort ignores case, since plain String order puts 'B' (66) ahead of 'a' (97). Bob's
        // number is expected with a leading 0.
        assertEquals(3, GetAllContacts.allContacts.size());
        assertEquals("alice", GetAllContacts.allContacts.get(0).getUser_name());
        assertEquals("5551230002", GetAllContacts.allContacts.get(0).getUser_number());
        assertEquals("Bob", GetAllContacts.allContacts.get(1).getUser_name());
        assertEquals("05551230001", GetAllContacts.allContacts.get(1).getUser_number());
        assertEquals("Dave", GetAllContacts.allContacts.get(2).getUser_name());
        assertEquals(3, picker.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void pickerTurnedWhileLoadingListsEachContactOnce() throws Exception {
        FakeContacts.install();
        // The latch holds the fake contact read, so the first load is still running when recreate
        // replaces the activity.
        FakeContacts.gate = new CountDownLatch(1);
        ActivityController<GetAllContacts> controller;
        AsyncTask<?, ?, ?> first;
        try {
            controller = Robolectric.buildActivity(GetAllContacts.class).setup();
            // Kept so the test can wait for the first activity's load to end, not only the
            // recreated one's.
            first = controller.get().loadTask;
            controller.recreate();
        } finally {
            FakeContacts.gate.countDown();
            FakeContacts.gate = null;
        }
        GetAllContacts picker = controller.get();
        TestSupport.waitFor(() -> first.getStatus() == AsyncTask.Status.FINISHED && !ShadowDialog.getLatestDialog().isShowing());
        // Three entries after both loads finish means the first load's results were not added on
        // top of the recreated activity's list.
        assertEquals(3, GetAllContacts.allContacts.size());
        assertEquals(3, picker.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void pickerWithoutContactsShowsTheEmptyLayout() throws Exception {
        GetAllContacts noContacts = openPicker();
        assertEquals(View.VISIBLE, noContacts.emptyLayout.getVisibility());
        assertEquals(View.GONE, noContacts.listLayout.getVisibility());
    }

    @Test
    public void backArrowIsOnScreenAndClosesThePicker() throws Exception {
        GetAllContacts picker = openPicker();
        // getGlobalVisibleRect returns true only when some part of the view is on screen, so this
        // fails if the arrow is hidden or laid out off-screen.
        assertTrue(picker.backArrow.getGlobalVisibleRect(new Rect()));
        picker.backArrow.performClick();
        assertTrue(picker.isFinishing());
    }

    @Test
    public void searchFiltersByNameIgnoringCase() throws Exception {
        GetAllContacts picker = picker();
        EditText search = picker.findViewById(R.id.searchHere);
        // "BO" matches only "Bob", regardless of case; an empty query brings back all three rows.
        search.setText("BO");
        assertEquals(1, picker.recyclerView.getAdapter().getItemCount());
        search.setText("");
        assertEquals(3, picker.recyclerView.getAdapter().getItemCount());
    }

    private static CheckBox checkbox(GetAllContacts picker, int position) {
        return HomeTest.row(picker, R.id.recyclerViewDone, position).itemView.findViewById(R.id.contactCheckbox);
    }

    @Test
    public void doneStoresThePickedContactsWithTheTheme() throws Exception {
        // Bob is stored first with an old theme, so Done must update his row in place; the id read
        // here has to survive.
        UserContact bob = new UserContact("05551230001", "Bob", "/old", "old.gif", true);
        new ContactViewModel(context).insert(bob);
        int bobId = stored(context).get(0).getContactId();

        GetAllContacts picker = picker();
        // Checking one box enables Done and unchecking it disables it again. Then rows 0 and 1,
        // which are alice and Bob in sorted order, are checked.
        checkbox(picker, 0).performClick();
        assertTrue(picker.doneLayout.isEnabled());
        checkbox(picker, 0).performClick();
        assertFalse(picker.doneLayout.isEnabled());
        checkbox(picker, 0).performClick();
        checkbox(picker, 1).performClick();
        picker.doneLayout.performClick();

        List<UserContact> contacts = stored(context);
        // Two rows, not three: Bob keeps his id and number but gets the new theme, and alice is
        // added after him.
        assertEquals(2, contacts.size());
        assertEquals(bobId, contacts.get(0).getContactId());
        assertEquals("05551230001", contacts.get(0).getUserNumber());
        assertEquals("5551230002", contacts.get(1).getUserNumber());
        for (UserContact contact : contacts) {
            assertEquals(resources, contact.getGifUrl());
            assertEquals("gifnumber2.gif", contact.getGifName());
        }
        assertEquals("Applied Successfully", ShadowToast.getTextOfLatestToast());
        Intent home = shadowOf(picker).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void storedThemesAreListedAndCheckedOnesDeleted() throws Exception {
        SelectedThemes none = Robolectric.buildActivity(SelectedThemes.class).setup().get();
        // With an empty store the screen settles on the empty layout and hides the progress bar.
        TestSupport.waitFor(() -> none.emptyLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.progressBar.getVisibility());

        ContactViewModel store = new ContactViewModel(context);
        store.insert(new UserContact("5551230002", "alice", resources, "gifnumber1.gif", true));
        store.insert(new UserContact("5551230004", "Dave", resources, "gifnumber3.gif", true));
        SelectedThemes themes = Robolectric.buildActivity(SelectedThemes.class).setup().get();
        TestSupport.waitFor(() -> themes.recyclerView.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, themes.progressBar.getVisibility());
        // The edit button switches to selection mode, labels itself Cancel and shows each row's
        // checkbox.
        themes.editButton.performClick();
        assertEquals("Cancel", themes.editButton.getText().toString());
        CheckBox first = HomeTest.row(themes, R.id.recyclerViewSelect, 0).itemView.findViewById(R.id.contactCheckbox);
        assertEquals(View.VISIBLE, first.getVisibility());
        first.performClick();
        // Deleting the checked first row removes it from both the adapter and the store; Dave
        // remains, so row 0 was alice.
        themes.deleteLayout.performClick();
        assertEquals(1, themes.recyclerView.getAdapter().getItemCount());
        assertEquals(1, stored(context).size());
        assertEquals("Dave", stored(context).get(0).getUserName());
    }

    private DisplayUserData display(String path, String name) {
        return Robolectric.buildActivity(DisplayUserData.class,
                new Intent(context, DisplayUserData.class).putExtra("gifPath", path).putExtra("gifName", name)).setup().get();
    }

    @Test
    public void tappingAStoredContactPreviewsItsTheme() throws Exception {
        new ContactViewModel(context).insert(new UserContact("5551230002", "alice", resources, "gifnumber1.gif", true));
        SelectedThemes themes = Robolectric.buildActivity(SelectedThemes.class).setup().get();
        TestSupport.waitFor(() -> themes.recyclerView.getAdapter().getItemCount() == 1);
        HomeTest.row(themes, R.id.recyclerViewSelect, 0).itemView.findViewById(R.id.clickRel).performClick();
        Intent intent = shadowOf(themes).getNextStartedActivity();
        assertEquals(resources, intent.getStringExtra("gifPath"));
        assertEquals("gifnumber1.gif", intent.getStringExtra("gifName"));
        DisplayUserData resource = Robolectric.buildActivity(DisplayUserData.class, intent).setup().get();
        // The controller's text contains the requested URI, so this checks that the bundled theme
        // is loaded from the resource base plus its name.
        assertTrue(resource.gifImage.getController().toString().contains(resources + "gifnumber1"));

        // Real files are copied into a temp folder so that the preview reads a GIF and a PNG from
        // disk.
        File dir = Files.createTempDirectory("themes").toFile();
        Files.copy(new File("src/main/res/drawable/gifnumber2.gif").toPath(), new File(dir, "2.gif").toPath());
        Files.copy(new File("src/main/res/drawable/view_more.png").toPath(), new File(dir, "still.png").toPath());
        DisplayUserData gif = display(dir.getPath(), "2.gif");
        assertTrue(gif.gifImage.getController().toString().contains(new File(dir, "2.gif").getPath()));
        // A file that is not a GIF goes to the still image view, and the animated view is hidden.
        DisplayUserData still = display(dir.getPath(), "still.png");
        assertEquals(View.VISIBLE, still.gifImageView.getVisibility());
        assertEquals(View.GONE, still.gifImage.getVisibility());
        // A name with no file behind it produces the error toast instead of a preview.
        display(dir.getPath(), "gone.gif");
        assertEquals("Sorry. There is some error in this file or file is deleted!", ShadowToast.getTextOfLatestToast());

        long t = SystemClock.uptimeMillis();
        // Two down/up pairs at t, t+40, t+80 and t+120 ms make a double tap, after which the
        // preview must finish.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            still.dispatchTouchEvent(MotionEvent.obtain(t, t + 40 * i, actions[i], 100, 100, 0));
        }
        assertTrue(still.isFinishing());
    }
}
