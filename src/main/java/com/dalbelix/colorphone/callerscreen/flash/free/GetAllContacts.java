/*
 * Lists the phone numbers from the device contacts, lets the user switch contacts on, and stores
 * each chosen contact with the gif path and name passed in the intent. LoadContactsTask reads
 * contacts on a background thread into its own list and appends them to the static allContacts on
 * the main thread. The search box then filters allContacts by name into the adapter. A
 * ContactViewModel observer mirrors the stored rows into contactModels, in the same order as
 * savedContacts. The done button matches selectedContacts against contactModels, updating a stored
 * row when the number matches and inserting one otherwise, then returns to MainActivity.
 */
package com.dalbelix.colorphone.callerscreen.flash.free;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.dalbelix.colorphone.callerscreen.flash.free.daggerFiles.ApplicationLevelInit;
import com.dalbelix.colorphone.callerscreen.flash.free.models.GifModel;

import app.alnemex.ContactsAdapter;
import javax.inject.Provider;
import prefs.AppPreferences;
import data.ContactViewModel;
import data.UserContact;
import listeners.ContactToggleListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class GetAllContacts extends AppCompatActivity implements ContactToggleListener {

    RecyclerView recyclerView;
    ContactsAdapter adapter;
    /**
     * Contacts switched on in the list, with spaces removed from their numbers. onContactToggled
     * adds and removes them, and the done handler clears them once they are saved.
     */
    ArrayList<GifModel> selectedContacts;
    Provider<Context> contextProvider;
    Provider<AppPreferences> dataProvider;
    ContactViewModel viewModel;
    /**
     * Static so that LoadContactsTask fills the same list the adapter is given, on the main
     * thread. It is replaced with a new list on every onCreate.
     */
    static ArrayList<GifModel> allContacts;
    /**
     * Stored rows exactly as the view model delivers them. Index n here and index n in
     * contactModels describe the same row, which the done handler relies on to find a contact id.
     */
    ArrayList<UserContact> savedContacts;
    ArrayList<GifModel> contactModels;
    /**
     * Read from the intent extras and written into every saved row; both stay null when the
     * activity is started without extras.
     */
    String gifPath, gifName;
    EditText searchBox;
    RelativeLayout emptyLayout, listLayout;

    LoadContactsTask loadTask;
    ImageView backArrow;
    RelativeLayout doneLayout;
    private FirebaseAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_all_contacts);

        allContacts = new ArrayList<>();
        selectedContacts = new ArrayList<>();
        savedContacts = new ArrayList<>();
        contactModels = new ArrayList<>();

        analytics = FirebaseAnalytics.getInstance(this);

        searchBox = findViewById(R.id.searchHere);
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Not used
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Not used
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Call filter method when text changes
                filterContacts(s.toString());
            }
        });

        backArrow = findViewById(R.id.backArrow);
        backArrow.bringToFront();
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (getIntent() != null && getIntent().getExtras() != null) {
            gifPath = getIntent().getStringExtra("gifPath");
            gifName = getIntent().getStringExtra("gifName");
        }

        emptyLayout = findViewById(R.id.emptyRel);
        listLayout = findViewById(R.id.recycleRel);


        viewModel = ViewModelProviders.of(this).get(ContactViewModel.class);

        // Rebuilds contactModels from scratch each time the stored list changes. Spaces are
        // removed from each number so it compares equal to numbers in selectedContacts, which are
        // stripped the same way.
        viewModel.getUserContacts().observe(GetAllContacts.this, new Observer<List<UserContact>>() {
            @Override
            public void onChanged(List<UserContact> list) {
                contactModels.clear();
                savedContacts = (ArrayList<UserContact>) list;
                // With no stored list, contactModels stays empty, so every selected contact is
                // inserted as a new row.
                if (savedContacts != null) {
                    for (int i = 0; i < savedContacts.size(); i++) {
                        GifModel gifModel2 = new GifModel();
                        gifModel2.setUser_number(savedContacts.get(i).getUserNumber().replace(" ", ""));
                        gifModel2.setUser_name(savedContacts.get(i).getUserName());
                        contactModels.add(gifModel2);

                    }
                }
            }
        });

        //Done
        doneLayout = findViewById(R.id.contactsDone);
        doneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // Each selected number is compared case-insensitively with every stored
                    // number, and each matching stored row is updated in place: it keeps its
                    // contact id but takes the new gif. For example, a selected "0123456789" that
                    // matches contactModels index 2 updates the row with the id of savedContacts
                    // index 2. With no match at all, a new active row is inserted instead.
                    for (int g = 0; g < selectedContacts.size(); g++) {
                        boolean hasContact = false;
                        for (int n = 0; n < contactModels.size(); n++) {
                            if (contactModels.get(n).getUser_number().equalsIgnoreCase(selectedContacts.get(g).getUser_number())) {
                                UserContact newContact = new UserContact();
                                newContact.setContactId(savedContacts.get(n).getContactId());
                                newContact.setUserNumber(selectedContacts.get(g).getUser_number());
                                newContact.setUserName(selectedContacts.get(g).getUser_name());
                                newContact.setGifUrl(gifPath);
                                newContact.setGifName(gifName);
                                newContact.setActive(true);
                                viewModel.update(newContact);
                                hasContact = true;
                                Log.i("arrayList", "onClick: Has Contact");
                            }
                        }
                        if (hasContact == false) {
                            UserContact newContact = new UserContact(selectedContacts.get(g).getUser_number(),
                                    selectedContacts.get(g).getUser_name(), gifPath, gifName, true);
                            viewModel.insert(newContact);
                        }
                    }
                    // After saving, the selection is cleared and a fresh adapter over the full
                    // allContacts replaces any filtered one. This adapter is built with false as
                    // its third argument, where onCreate used true.
                    selectedContacts.clear();
                    adapter = new ContactsAdapter(GetAllContacts.this, allContacts, false);
                    recyclerView.setAdapter(adapter);
                    adapter.setSelectionListener(GetAllContacts.this);
                    Toast.makeText(getApplicationContext(), "Applied Successfully", Toast.LENGTH_SHORT).show();
                    // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing
                    // MainActivity in the task, this one included.
                    startActivity(new Intent(GetAllContacts.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    Bundle bundle = new Bundle();
                    bundle.putString("contactSet_btn", "contactSet entered");
                    analytics.logEvent("contactSetClicked", bundle);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        ApplicationLevelInit.get(this).getAppComponent().inject(this);


        recyclerView = findViewById(R.id.recyclerViewDone);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is given the static allContacts list itself, so rows the load task appends
        // appear after notifyDataSetChanged without a new adapter.
        adapter = new ContactsAdapter(GetAllContacts.this, allContacts, true);
        recyclerView.setAdapter(adapter);
        adapter.setSelectionListener(this);
        // The task must be created after allContacts is reset above, since on finishing it appends
        // to whatever list allContacts then refers to.
        loadTask = new LoadContactsTask(this, adapter);
        loadTask.execute();
    }

    /**
     * Keeps contacts whose display name contains the query, ignoring case, so "an" keeps both
     * "Dana" and "ANNA", and an empty query keeps every contact. The result is a new list handed
     * to the adapter; allContacts itself is not changed.
     */
    private void filterContacts(String query) {
        ArrayList<GifModel> filteredList = new ArrayList<>();
        for (GifModel contact : allContacts) {
            if (contact.getUser_name().toLowerCase().contains(query.toLowerCase())) {
                filteredList.add(contact);
            }
        }
        adapter.setContacts(filteredList);
    }

    /**
     * Runs on the background thread and appends rows to the task's own contacts list, sorted
     * ascending by the primary sort key. Rows with a null normalized number are never added. Only the first
     * row for each normalized number is kept.
     */
    private static void loadContacts(GetAllContacts activity, ArrayList<GifModel> contacts) {
        ContentResolver cr = activity.getContentResolver();
        try {
            // Every phone data row is returned, so a contact with two numbers gives two rows. The
            // projection is null, so all columns are read.
            Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY + " ASC");
            if (phones != null) {
                HashSet<String> numbersSet = new HashSet<>();

                while (phones.moveToNext()) {

                    String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER));

                    GifModel adminContact = new GifModel();
                    adminContact.setUser_name(name);

                    // Only the stored number has its spaces removed; the duplicate check and the
                    // "+" test below use the raw normalized value.
                    if ((phoneNumber != null) && (phoneNumber.contains(" "))) {
                        adminContact.setUser_number(phoneNumber.replace(" ", ""));
                        Log.i("hasPhoneCheck", "getAllContacts: 111" + phoneNumber);
                    } else {
                        adminContact.setUser_number(phoneNumber);
                        Log.i("hasPhoneCheck", "getAllContacts: 2222" + phoneNumber);
                    }

                    // add runs before the null test, so a null number also enters the set once.
                    // Every later row whose number is already in the set is dropped.
                    if (numbersSet.add(phoneNumber) && phoneNumber != null) {

                        // An international number has its country code prefix replaced by "0":
                        // "+441234567890" parses to country code 44 and is stored as
                        // "01234567890". If parsing fails, the row is not added, although its
                        // number is already in the set.
                        if (phoneNumber.startsWith("+")) {
                            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                            try {
                                PhoneNumber phoneNumberReverse = phoneUtil.parse(phoneNumber, "");
                                int countryCode = phoneNumberReverse.getCountryCode();
                                Log.i("checkUserNumber", "onBindViewHolder: " + countryCode);
                                if (phoneNumber.startsWith("+" + countryCode)) {
                                    adminContact.setUser_number(adminContact.getUser_number().replace("+" + countryCode, "0"));
                                }
                                contacts.add(adminContact);
                            } catch (NumberParseException e) {
                                e.printStackTrace();
                            }
                        } else {
                            contacts.add(adminContact);
                        }

                    }
                }
            }
            if (phones != null) {
                phones.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows a non-cancelable progress dialog and loads contacts off the main thread into its own
     * list. Back on the main thread it appends them to allContacts and chooses between the list
     * and the empty layout. The activity and adapter are held only through weak references.
     */
    private static class LoadContactsTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        // Filled off the main thread, and handed to allContacts only in onPostExecute, which a
        // cancelled task never reaches.
        private final ArrayList<GifModel> loaded = new ArrayList<>();

        private WeakReference<GetAllContacts> activityRef;
        private WeakReference<ContactsAdapter> adapterRef;

        LoadContactsTask(GetAllContacts activity, ContactsAdapter adapter) {
            activityRef = new WeakReference<>(activity);
            adapterRef = new WeakReference<>(adapter);
            progressDialog = new ProgressDialog(activityRef.get());

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Loading contacts. Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            loadContacts(activityRef.get(), loaded);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            // Appending rather than replacing keeps the same list object the adapter was given, so
            // notifyDataSetChanged below shows the new rows.
            allContacts.addAll(loaded);

            // A load that found no numbers shows the empty layout and hides the list. Otherwise
            // the list layout is shown and brought in front of the empty one.
            if (allContacts != null && allContacts.size() > 0) {
                activityRef.get().findViewById(R.id.emptyRel).setVisibility(View.GONE);
                activityRef.get().findViewById(R.id.recycleRel).setVisibility(View.VISIBLE);
                activityRef.get().findViewById(R.id.recycleRel).bringToFront();
                adapterRef.get().notifyDataSetChanged();
                // A search text restored after a rotation has already filtered the still empty
                // list, so the current text is applied again to the loaded contacts.
                activityRef.get().filterContacts(activityRef.get().searchBox.getText().toString());
            } else {
                activityRef.get().findViewById(R.id.emptyRel).setVisibility(View.VISIBLE);
                activityRef.get().findViewById(R.id.recycleRel).setVisibility(View.GONE);

            }
        }


    }


    /**
     * A cancelled AsyncTask does not get onPostExecute, so no views are touched after this point,
     * and its progress dialog is closed here.
     */
    @Override
    protected void onDestroy() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask.progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Called by the adapter with the list it shows and the toggled position. Switching on adds a
     * space-free copy of that contact to selectedContacts and enables the done button. Switching
     * off removes selected entries with the same number. The done button is then disabled when
     * nothing is left, or when the first remaining entry has a null number.
     */
    @Override
    public void onContactToggled(int i, boolean onOff, ArrayList<GifModel> selectedIds) {
        if (onOff) {
            GifModel gifData = new GifModel();
            gifData.setUser_number(selectedIds.get(i).getUser_number().replace(" ", ""));
            gifData.setUser_name(selectedIds.get(i).getUser_name());
            selectedContacts.add(gifData);
            doneLayout.setBackgroundResource(R.drawable.set_button_back);
            doneLayout.setEnabled(true);
            Log.i("deleteMe", "selectSwitches: size" + selectedContacts.size() + "");

        } else {
            for (int check = 0; check < selectedContacts.size(); check++) {
                Log.i("deleteMe", "selectSwitches: gifData" + selectedContacts.get(check).getUser_number() + "\n" +
                        " contact" + selectedIds.get(i).getUser_number());
                if (selectedContacts.get(check).getUser_number().equals(selectedIds.get(i).getUser_number())) {
                    selectedContacts.remove(check);
                }
            }
            if (selectedContacts.size() > 0) {
                for (int k = 0; k < selectedContacts.size(); k++) {
                    if (selectedContacts.get(0).getUser_number() == null) {
                        doneLayout.setBackgroundResource(R.drawable.set_back_button_off);
                        doneLayout.setEnabled(false);
                    }

                }
            } else {
                doneLayout.setBackgroundResource(R.drawable.set_back_button_off);
                doneLayout.setEnabled(false);

            }
        }
    }
}
