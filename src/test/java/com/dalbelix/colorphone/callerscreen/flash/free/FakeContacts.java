/*
 * Stands in for the phone's contacts provider under Robolectric once install binds it to the
 * contacts authority. A phone-lookup URI returns the display names whose stored number equals the
 * URI's last path segment. Any other query returns every phone row as name and normalized number,
 * sorted only when the sort order asks for it. Non-lookup queries first block on the static gate
 * latch, so a test can hold a background contacts read open and release it by counting down. The
 * write, delete and type overrides change nothing and return null or zero.
 */
package com.dalbelix.colorphone.callerscreen.flash.free;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.CountDownLatch;

/**
 * The phone's contacts: phone rows (sorted by name when asked) and lookups by number. One number
 * is stored twice, one contact has none and one is in +country form.
 */
public class FakeContacts extends ContentProvider {
    /**
     * Each row is name then number. The lookup branch matches on index 1, and the list branch
     * emits both entries as columns in that order. The null number never matches a lookup, because
     * equals is called on the path segment and not on the null.
     */
    static final String[][] PHONES = {
            {"Dave", "5551230004"}, {"Bob", "+15551230001"}, {"alice", "5551230002"},
            {"Alice Work", "5551230002"}, {"Carol", null}};

    /** While set and closed, phone queries wait for it, interrupted or not. */
    static CountDownLatch gate;

    /**
     * Must run before the code under test reads contacts; Robolectric attaches the provider to the
     * contacts authority.
     */
    static void install() {
        Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // This is a prefix match, so any filter URI with a number appended takes this branch and
        // never waits on the gate.
        if (uri.toString().startsWith(ContactsContract.PhoneLookup.CONTENT_FILTER_URI.toString())) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME});
            for (String[] phone : PHONES) {
                // Exact string comparison: a lookup without the + prefix misses the +country row,
                // and the shared number yields two rows in array order.
                if (uri.getLastPathSegment().equals(phone[1])) cursor.addRow(new Object[]{phone[0]});
            }
            return cursor;
        }
        // Looping instead of awaiting once makes an interrupt simply retry. The wait ends only
        // when the latch reaches zero or gate is set to null.
        while (gate != null && gate.getCount() > 0) {
            try {
                gate.await();
            } catch (InterruptedException ignored) {
            }
        }
        // Cloning the outer array keeps sorting from reordering PHONES itself.
        String[][] rows = PHONES.clone();
        // Any other order, including null, keeps array order. Case-insensitive sorting places the
        // lowercase name among the other A names.
        if (sortOrder != null && sortOrder.startsWith(ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY)) {
            Arrays.sort(rows, Comparator.comparing((String[] row) -> row[0], String.CASE_INSENSITIVE_ORDER));
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER});
        for (String[] row : rows) cursor.addRow(row);
        return cursor;
    }

    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
