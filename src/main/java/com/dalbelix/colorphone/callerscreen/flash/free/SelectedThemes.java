/*
 * Shows the contacts stored through ContactViewModel with their gif and lets the user select and
 * delete them in an edit mode. The observer turns the first non-empty stored list into gifModels
 * and then unregisters itself, so later database changes do not reach the screen. After a delete,
 * gifModels is trimmed by hand and a new adapter is built over it. The button text "Edit" or
 * "Cancel" marks edit mode, and each switch rebuilds the adapter with false or true. Selection
 * callbacks collect full UserContact copies in selectedItems, which the delete button passes to
 * the view model.
 */
package com.dalbelix.colorphone.callerscreen.flash.free;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalbelix.colorphone.callerscreen.flash.free.daggerFiles.ApplicationLevelInit;
import com.dalbelix.colorphone.callerscreen.flash.free.models.GifModel;

import app.alnemex.SelectedThemeAdapter;
import data.ContactViewModel;
import data.UserContact;
import listeners.SelectionListener;

import java.util.ArrayList;
import java.util.List;

public class SelectedThemes extends AppCompatActivity implements SelectionListener {
    SelectedThemeAdapter adapter;
    ContactViewModel viewModel;
    /**
     * The single list every adapter here is built over; the screen refreshes by changing it and
     * then notifying or replacing the adapter.
     */
    ArrayList<GifModel> gifModels;
    /**
     * selectedItems holds the rows chosen in edit mode, each with its contact id so the view model
     * can delete it. dbContacts holds the stored list last delivered to the observer.
     */
    ArrayList<UserContact> selectedItems, dbContacts;

    RelativeLayout deleteLayout, emptyLayout, listLayout;
    ProgressBar progressBar;

    RecyclerView recyclerView;
    TextView editButton;
    ImageView backArrow,phoneBookIcon;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_themes);

        ApplicationLevelInit.get(this).getAppComponent().inject(this);

        dbContacts = new ArrayList<>();
        selectedItems = new ArrayList<>();


        //delete
        deleteLayout = findViewById(R.id.deleteThemes);
        editButton = findViewById(R.id.editData);
        phoneBookIcon = findViewById(R.id.phoneBook);


        gifModels = new ArrayList<>();

        viewModel = ViewModelProviders.of(this).get(ContactViewModel.class);

        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing when no row is selected.
                if ((selectedItems != null) && (selectedItems.size() > 0)) {

                    for (UserContact gifData : selectedItems) {

                        GifModel gifData2 = new GifModel();
                        gifData2.setContact_Id(gifData.getContactId());
                        gifData2.setUser_number(gifData.getUserNumber());
                        gifData2.setUser_name(gifData.getUserName());
                        gifData2.setGif_url(gifData.getGifUrl());
                        gifData2.setGif_Name(gifData.getGifName());
                        gifData2.setActive(gifData.isActive());

                        // Each selected row is deleted from storage, and gifModels entries with
                        // the same number are removed so the list matches without the observer,
                        // which is no longer registered. When gifModels becomes empty, the delete
                        // and edit controls are hidden and the phone book icon is shown.
                        viewModel.delete(gifData);
                        for (int i = 0; i < gifModels.size(); i++) {
                            if (gifData2.getUser_number().equals(gifModels.get(i).getUser_number())) {
                                gifModels.remove(i);
                                if ((gifModels != null) && (gifModels.size() == 0)) {
                                    deleteLayout.setVisibility(View.GONE);
                                    editButton.setVisibility(View.GONE);
                                    phoneBookIcon.setVisibility(View.VISIBLE);

                                }
                            }
                        }
                    }
                    selectedItems.clear();
                    // The rebuilt adapter keeps edit mode on (true), and the selection listener
                    // has to be set again on each new adapter.
                    adapter = new SelectedThemeAdapter(SelectedThemes.this, gifModels, true);
                    recyclerView.setAdapter(adapter);
                    adapter.setSelectionListener(SelectedThemes.this);

                    Toast.makeText(getApplicationContext(), "Deleted Successfully", Toast.LENGTH_SHORT).show();
                }


            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // "Cancel" on the button means edit mode is active. Leaving it rebuilds a plain
                // adapter, unselects everything, clears the selection and hides delete.
                if ((editButton.getText() != null) && (editButton.getText().equals("Cancel"))) {
                    adapter = new SelectedThemeAdapter(SelectedThemes.this, gifModels, false);
                    adapter.unselectAll();
                    recyclerView.setAdapter(adapter);
                    adapter.setSelectionListener(SelectedThemes.this);
                    selectedItems.clear();
                    deleteLayout.setVisibility(View.GONE);
                    editButton.setText("Edit");

                } else {
                    // Edit mode is entered only when there is at least one theme to select.
                    if (gifModels.size()>0) {
                        editButton.setText("Cancel");
                        adapter = new SelectedThemeAdapter(SelectedThemes.this, gifModels, true);
                        recyclerView.setAdapter(adapter);
                        adapter.setSelectionListener(SelectedThemes.this);
                    }

                }

            }
        });


        recyclerView = findViewById(R.id.recyclerViewSelect);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The first adapter is built without selection mode and without a listener. The listener
        // is set only on adapters built later by the edit and delete buttons.
        adapter = new SelectedThemeAdapter(this, gifModels, false);
        recyclerView.setAdapter(adapter);


        progressBar = findViewById(R.id.progressBar);

//back
        backArrow = findViewById(R.id.backArrow);
        emptyLayout = findViewById(R.id.emptyRel);
        listLayout = findViewById(R.id.recycleRel);

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The first time a non-empty list arrives, each stored row is copied with all its fields
        // into gifModels. The list layout then replaces the empty one, the progress bar is hidden
        // and the adapter is notified.
        viewModel.getUserContacts().observe(this, new Observer<List<UserContact>>() {
            @Override
            public void onChanged(List<UserContact> list) {
                if ((list != null) && list.size() > 0) {
                    dbContacts.clear();
                    // The list cleared here is the empty one made in onCreate; dbContacts then
                    // refers to the list the LiveData delivered.
                    dbContacts = (ArrayList<UserContact>) list;

                    for (int i = 0; i < dbContacts.size(); i++) {
                        GifModel gifModel = new GifModel();
                        gifModel.setContact_Id(dbContacts.get(i).getContactId());
                        gifModel.setUser_number(dbContacts.get(i).getUserNumber());
                        gifModel.setUser_name(dbContacts.get(i).getUserName());
                        gifModel.setGif_url(dbContacts.get(i).getGifUrl());
                        gifModel.setGif_Name(dbContacts.get(i).getGifName());
                        gifModel.setActive(dbContacts.get(i).isActive());
                        gifModels.add(gifModel);

                    }
                    if (gifModels.size()>0){
                        editButton.setTextColor(getResources().getColor(R.color.black));
                        editButton.setEnabled(true);
                        listLayout.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);

                    }else {
                        editButton.setEnabled(false);
                        editButton.setTextColor(getResources().getColor(R.color.contact_sub));
                        listLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);


                    }
                    if ((progressBar != null) && (progressBar.isShown())) {
                        progressBar.setVisibility(View.GONE);

                    }

                    adapter.notifyDataSetChanged();

                    // Removing the observer after this first delivery means gifModels, which is
                    // never cleared, is filled only once.
                    viewModel.getUserContacts().removeObserver(this);


                }else {

                    if ((progressBar != null) && (progressBar.isShown())) {
                        progressBar.setVisibility(View.GONE);
                    }
                    editButton.setEnabled(false);
                    editButton.setTextColor(getResources().getColor(R.color.contact_sub));
                    listLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);


                }
            }
        });


    }


    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Called by the adapter with its list and the toggled position. Switching on copies the whole
     * row, contact id included, into selectedItems so it can be deleted later, and shows the
     * delete button. Switching off removes selected entries with that row's number. The delete
     * button is hidden once none remain or the first remaining entry has a null number.
     */
    @Override
    public void onSelectionChanged(int i, boolean onOff, ArrayList<GifModel> contacts) {
        if (onOff) {
            UserContact contact = new UserContact();
            contact.setContactId(contacts.get(i).getContact_Id());
            contact.setUserNumber(contacts.get(i).getUser_number());
            contact.setUserName(contacts.get(i).getUser_name());
            contact.setGifUrl(contacts.get(i).getGif_url());
            contact.setGifName(contacts.get(i).getGif_Name());
            contact.setActive(contacts.get(i).isActive());
            selectedItems.add(contact);
            deleteLayout.setVisibility(View.VISIBLE);

        } else {
            for (int check = 0; check < selectedItems.size(); check++) {
                if (selectedItems.get(check).getUserNumber().equals(contacts.get(i).getUser_number())) {
                    selectedItems.remove(check);
                    if ((selectedItems != null) && (selectedItems.size() == 0)) {
                        deleteLayout.setVisibility(View.GONE);

                    }
                }
            }
            if (selectedItems.size() > 0) {
                for (int k = 0; k < selectedItems.size(); k++) {
                    if (selectedItems.get(0).getUserNumber() == null) {
                        deleteLayout.setVisibility(View.GONE);
                    } else {
                        Log.i("selectedSize", "selectContacts: size" + selectedItems.get(0).getUserNumber());
                    }

                }
            } else {

                deleteLayout.setVisibility(View.GONE);

            }
        }
    }


}
