/*
 * Stores per-contact themes in a SQLite table and exposes them as one LiveData list. Each insert,
 * update or delete writes on the calling thread, then queues a full re-read of the table on a
 * shared single reader thread, which posts the new list. The constructor queues one read so the
 * LiveData gets a first value. The database helper is process-wide and is created by whichever
 * instance is constructed first.
 */
package data;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The contacts that have their own theme, kept in a SQLite table. Every write refreshes the one
 * list that getUserContacts() hands out; the list is read on a background thread and posted to
 * the main thread, as a LiveData query delivers its rows.
 */
public class ContactViewModel extends AndroidViewModel {
    /** One helper, so one connection, for every instance. */
    private static ContactDatabase database;
    /** One reader thread, so the lists are posted in the order of the writes. */
    private static final Executor reader = Executors.newSingleThreadExecutor();
    private final MutableLiveData<List<UserContact>> userContacts = new MutableLiveData<>();

    public ContactViewModel(@NonNull Application application) {
        super(application);
        // Synchronizing on the class stops two instances built on different threads from each
        // creating a helper.
        synchronized (ContactViewModel.class) {
            if (database == null) {
                database = new ContactDatabase(application);
            }
        }
        refresh();
    }

    /** The same LiveData on every call; its value is an ArrayList. */
    public LiveData<List<UserContact>> getUserContacts() {
        return userContacts;
    }

    public void insert(UserContact contact) {
        // values() omits contact_id, so SQLite assigns the next AUTOINCREMENT key; the passed
        // object's contactId is not updated.
        database.getWritableDatabase().insert("user_contacts", null, values(contact));
        refresh();
    }

    public void update(UserContact contact) {
        // Rows are matched by contactId. An object whose id was never set has 0, which no
        // AUTOINCREMENT row has because keys start at 1, so nothing changes.
        database.getWritableDatabase().update("user_contacts", values(contact), "contact_id = ?",
                new String[]{String.valueOf(contact.getContactId())});
        refresh();
    }

    public void delete(UserContact contact) {
        database.getWritableDatabase().delete("user_contacts", "contact_id = ?",
                new String[]{String.valueOf(contact.getContactId())});
        refresh();
    }

    private static ContentValues values(UserContact contact) {
        ContentValues values = new ContentValues();
        values.put("user_number", contact.getUserNumber());
        values.put("user_name", contact.getUserName());
        values.put("gif_url", contact.getGifUrl());
        values.put("gif_name", contact.getGifName());
        // The boolean is stored as 1 or 0 and read back by comparing with 1.
        values.put("active", contact.isActive() ? 1 : 0);
        return values;
    }

    private void refresh() {
        final ContactDatabase helper = database;
        reader.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<UserContact> list = new ArrayList<>();
                // A null column list selects every column in table order, and the indices below
                // rely on it: 0 contact_id, 1 user_number, 2 user_name, 3 gif_url, 4 gif_name, 5
                // active. Rows come ordered by key.
                Cursor cursor = helper.getReadableDatabase().query("user_contacts", null, null, null, null, null, "contact_id");
                try {
                    while (cursor.moveToNext()) {
                        UserContact contact = new UserContact(cursor.getString(1), cursor.getString(2),
                                cursor.getString(3), cursor.getString(4), cursor.getInt(5) == 1);
                        contact.setContactId(cursor.getInt(0));
                        list.add(contact);
                    }
                } finally {
                    cursor.close();
                }
                // postValue hands the list to the main thread; if several posts land before it
                // runs, observers see only the last list.
                userContacts.postValue(list);
            }
        });
    }

    private static class ContactDatabase extends SQLiteOpenHelper {
        ContactDatabase(Context context) {
            super(context, "user_contacts.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE user_contacts (contact_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "user_number TEXT, user_name TEXT, gif_url TEXT, gif_name TEXT, active INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
