/*
 * Robolectric tests of CustomImageList, the screen that lists images saved under the app's
 * LetItGoImages folder. They cover the empty state and its one-time guide, and importing a picked
 * image through the PickedImages provider with its EXIF turn and duplicate-name check. They also
 * cover the result for request 232, opening a preview, selecting and deleting, back handling, and
 * the tab and switch buttons. CustomImageList keeps selection state in static fields, so setUp
 * resets them before each test.
 */
package com.dalbelix.colorphone.callerscreen.flash.free;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.Manifest;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

import prefs.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class CustomImageListTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private File images;

    /** The gallery that the pick result points at: one JPEG whose EXIF asks for a 90 degree turn. */
    public static class PickedImages extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each query answers with one row: a display name with a folder prefix, the file size
            // and a data path to the real JPEG. The saved copy is still expected to be named plain
            // turned.jpg.
            File image = new File("src/test/resources/images/turned.jpg");
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{"Camera/turned.jpg", image.length(), image.getAbsolutePath()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opening any URI returns the same JPEG read-only, so the screen reads the file's real
            // bytes and its EXIF orientation.
            return ParcelFileDescriptor.open(new File("src/test/resources/images/turned.jpg"), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Building a new activity does not reset static fields, so a selection left by one test
        // would leak into the next.
        CustomImageList.selectionMode = false;
        CustomImageList.allSelected = false;
        images = new File(context.getFilesDir(), "LetItGoImages");
        // Created up front so addImages can copy files into it.
        images.mkdirs();
    }

    private void addImages(String... names) throws Exception {
        for (String name : names) {
            // Every name gets a copy of the same bundled GIF; only the file names differ.
            Files.copy(new File("src/main/res/drawable/gifnumber1.gif").toPath(), new File(images, name).toPath());
        }
    }

    private static CustomImageList open() {
        return Robolectric.buildActivity(CustomImageList.class).setup().get();
    }

    @Test
    public void listShowsTheSavedImagesOrTheEmptyStateWithItsGuideOnce() throws Exception {
        CustomImageList empty = open();
        assertEquals(View.VISIBLE, empty.emptyRel.getVisibility());
        // The first empty open shows the add guide and a second open hides it, so the shown state
        // persists between activities.
        assertEquals(View.VISIBLE, empty.addThemeGuide.getVisibility());
        assertEquals(View.GONE, open().addThemeGuide.getVisibility());

        addImages("a.gif", "b.gif");
        CustomImageList list = open();
        assertEquals(2, list.recyclerView.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.recycleRel.getVisibility());
        assertEquals(View.GONE, list.emptyRel.getVisibility());
    }

    @Test
    public void pickedImageIsSavedTurnedByItsExifAndListed() throws Exception {
        Robolectric.setupContentProvider(PickedImages.class, "picked");
        CustomImageList list = open();
        Intent picked = new Intent().setData(Uri.parse("content://picked/images/1"));
        // The pick result is delivered directly, with request code 10 and the picked URI; saving
        // finishes off the main thread, hence the wait.
        list.onActivityResult(10, Activity.RESULT_OK, picked);
        TestSupport.waitFor(() -> list.recyclerView.getAdapter().getItemCount() == 1);
        File saved = new File(images, "turned.jpg");
        assertTrue(saved.exists());
        // The JPEG's EXIF asks for a 90 degree turn, and the screen records 90 in imageRotation.
        assertEquals(90f, CustomImageList.imageRotation, 0);

        // Picking the same image again must be refused with a toast and leave a single item.
        list.onActivityResult(10, Activity.RESULT_OK, picked);
        TestSupport.waitFor(() -> "File with this name already exists. Try another".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, list.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void onAndroidPAPickedImageIsCopiedAndListedOnce() throws Exception {
        Robolectric.setupContentProvider(PickedImages.class, "picked");
        CustomImageList list = open();
        Intent picked = new Intent().setData(Uri.parse("content://picked/images/1"));
        int sdk = Build.VERSION.SDK_INT;
        // Forces SDK_INT to P so the copy path for that level runs; it is restored in finally so
        // later tests see the real level even if an assertion fails.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            list.onActivityResult(10, Activity.RESULT_OK, picked);
            TestSupport.waitFor(() -> list.recyclerView.getAdapter().getItemCount() == 1);
            assertTrue(new File(images, "turned.jpg").exists());
            list.onActivityResult(10, Activity.RESULT_OK, picked);
            assertEquals("File with this name already exists. Try another", ShadowToast.getTextOfLatestToast());
            // Idles the main looper 50 times, 20 ms apart (about one second), so any late work
            // from the refused second pick has time to land before the count is checked.
            for (int i = 0; i < 50; i++) {
                Thread.sleep(20);
                shadowOf(android.os.Looper.getMainLooper()).idle();
            }
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(1, list.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void declinedRoleRequestLeavesColorCallOff() {
        // Phone state and contacts permissions plus overlay access are granted, so only the result
        // code decides color call here: cancel leaves it off, OK turns it on.
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);
        ShadowSettings.setCanDrawOverlays(true);
        CustomImageList list = open();
        list.onActivityResult(232, Activity.RESULT_CANCELED, null);
        assertFalse(new AppPreferences(context).isColorCallEnabled());
        list.onActivityResult(232, Activity.RESULT_OK, null);
        assertTrue(new AppPreferences(context).isColorCallEnabled());
    }

    @Test
    public void tappingAnImageOpensItsPreview() throws Exception {
        addImages("a.gif");
        CustomImageList list = open();
        // Taps the row's allDataRel area; the preview intent must carry custom true, position 0,
        // the file name and its absolute path.
        HomeTest.row(list, R.id.recyclerViewDone, 0).itemView.findViewById(R.id.allDataRel).performClick();
        Intent preview = shadowOf(list).getNextStartedActivity();
        assertEquals(DownloadGifActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getBooleanExtra("custom", false));
        assertEquals(0, preview.getIntExtra("position", -1));
        assertEquals("a.gif", preview.getStringExtra("gif_Name"));
        assertEquals(new File(images, "a.gif").getAbsolutePath(), preview.getStringExtra("gif_url"));
    }

    @Test
    public void selectingAndDeletingImages() throws Exception {
        addImages("a.gif", "b.gif", "c.gif");
        final CustomImageList list = open();
        // Delete with nothing selected only shows a toast.
        list.delImage.performClick();
        assertEquals("Please select a file", ShadowToast.getTextOfLatestToast());

        // A long press enters selection mode and shows delete without selecting row 0: tapping row
        // 1 afterwards leaves exactly one selection, row 1.
        HomeTest.row(list, R.id.recyclerViewDone, 0).itemView.performLongClick();
        assertTrue(CustomImageList.selectionMode);
        assertEquals(View.VISIBLE, list.delImage.getVisibility());
        HomeTest.row(list, R.id.recyclerViewDone, 1).itemView.performClick();
        assertEquals(1, CustomImageList.selectedGifs.size());
        assertEquals(CustomImageList.gifList.get(1).getGif_Name(), CustomImageList.selectedGifs.get(0).getGif_Name());
        // Rebinds the rows so that each mark's tag, a drawable id, reflects the current selection.
        list.gifListAdapter.notifyDataSetChanged();
        assertEquals(R.drawable.select_custom, mark(list, 1).getTag());

        // Select all completes asynchronously; waiting for three entries and for row 0's mark
        // avoids asserting too early.
        list.selectAllImage.performClick();
        TestSupport.waitFor(() -> CustomImageList.selectedGifs.size() == 3
                && Integer.valueOf(R.drawable.select_custom).equals(mark(list, 0).getTag()));
        // Tapping a selected row deselects it (3 to 2) and tapping it again reselects it (2 to 3),
        // while row 2 stays marked.
        HomeTest.row(list, R.id.recyclerViewDone, 0).itemView.performClick();
        assertEquals(2, CustomImageList.selectedGifs.size());
        list.gifListAdapter.notifyDataSetChanged();
        assertEquals(R.drawable.unselect_custom, mark(list, 0).getTag());
        assertEquals(R.drawable.select_custom, mark(list, 2).getTag());
        HomeTest.row(list, R.id.recyclerViewDone, 0).itemView.performClick();
        assertEquals(3, CustomImageList.selectedGifs.size());

        list.delImage.performClick();
        // Confirms through the dialog's positive button; afterwards the folder holds no files and
        // the empty layout shows.
        list.deleteDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> "Deleted Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, images.list().length);
        assertEquals(0, list.recyclerView.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.emptyRel.getVisibility());
    }

    private static ImageView mark(CustomImageList list, int position) {
        return HomeTest.row(list, R.id.recyclerViewDone, position).itemView.findViewById(R.id.selected_mark);
    }

    @Test
    public void backLeavesSelectionFirstThenOffersTheExitDialog() throws Exception {
        addImages("a.gif");
        CustomImageList list = open();
        HomeTest.row(list, R.id.recyclerViewDone, 0).itemView.performLongClick();
        // The first back press only leaves selection mode, so no exit dialog exists yet. The
        // second press shows the dialog with two named entries, and Yes finishes the screen.
        list.onBackPressed();
        assertFalse(CustomImageList.selectionMode);
        assertEquals(View.GONE, list.delImage.getVisibility());
        assertNull(list.adDialog);

        list.onBackPressed();
        assertTrue(list.adDialog.isShowing());
        assertEquals("Call Announcer", ((TextView) list.adDialog.findViewById(R.id.firstAdName)).getText().toString());
        assertEquals("Caller ID", ((TextView) list.adDialog.findViewById(R.id.secAdName)).getText().toString());
        list.adDialog.findViewById(R.id.txtYes).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void tabsAndSwitches() {
        CustomImageList list = open();
        // Each tab is tapped on a freshly opened screen, so each next started activity belongs to
        // that tap alone.
        list.callScreen.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        CustomImageList again = open();
        again.colorLight.performClick();
        assertEquals(ColorLight.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        CustomImageList switches = open();
        // Turning name announce on while color call is off shows a toast and leaves the setting
        // false.
        switches.nameAnnouneSwitch.setChecked(true);
        assertEquals("Enable color call first.", ShadowToast.getTextOfLatestToast());
        assertFalse(new AppPreferences(context).isNameAnnounceEnabled());
        switches.aboutUs.performClick();
        assertEquals(AboutUsActivity.class.getName(), shadowOf(switches).getNextStartedActivity().getComponent().getClassName());
    }
}
