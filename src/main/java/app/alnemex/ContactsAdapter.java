/*
 * Shows a list of contacts, each row with a colored circle holding the first letter of the name,
 * the full name and a checkbox. Each row's checkbox state comes from its GifModel's checkbox flag.
 * Tapping a checkbox flips that flag and reports the position, the new state and the whole list to
 * the listener given to setSelectionListener, which must be set before any tap. When selectable is
 * false, checkboxes are bound unchecked, but taps still change the model.
 */
package app.alnemex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbelix.colorphone.callerscreen.flash.free.R;
import com.dalbelix.colorphone.callerscreen.flash.free.models.GifModel;

import java.util.ArrayList;

import listeners.ContactToggleListener;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ContactViewHolder> {

    Context context;
    ArrayList<GifModel> contacts;
    ContactToggleListener selectionListener;
    ArrayList<GifModel> selectedContacts;
    boolean selectable;

    public ContactsAdapter(Context context, ArrayList<GifModel> contacts, boolean selectable){
        this.context = context;
        this.contacts = contacts;
        selectedContacts = new ArrayList<>();
        this.selectable = selectable;
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    /**
     * Replaces the backing list and redraws every row.
     */
    public void setContacts(ArrayList<GifModel> contacts){
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ContactsAdapter.ContactViewHolder contactsHolder, final int pos) {
        // Even positions get the red circle and odd ones the blue, so positions 0, 1 and 2 show
        // red, blue and red.
        if (pos % 2 == 0){
            contactsHolder.userCircle.setBackgroundResource(R.drawable.red_circle);
        }else {
            contactsHolder.userCircle.setBackgroundResource(R.drawable.blue_circle);
        }
        // Takes the first character of the name, so every contact's name must be non-empty.
        String contactLetter = contacts.get(pos).getUser_name().substring(0,1);
        contactsHolder.userCircle.setText(contactLetter);
        contactsHolder.userName.setText(contacts.get(pos).getUser_name());
        // A recycled holder keeps the previous row's checkbox state, so the state is set from the
        // model on every bind.
        if (contacts.get(pos).isCheckboxChecked()){
                contactsHolder.checkBox.setChecked(true);
        }else {
                contactsHolder.checkBox.setChecked(false);
        }
        // This affects only the display; the model flag stays as it was.
        if (!selectable){
            contactsHolder.checkBox.setChecked(false);
        }
        contactsHolder.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean checkStatus;
                // The new state is the inverse of the model flag, not read from the CheckBox view.
                if(!contacts.get(pos).isCheckboxChecked()) {
                    contacts.get(pos).setCheckboxChecked(true);
                    checkStatus = true;
                }
                else{
                    checkStatus = false;
                    contacts.get(pos).setCheckboxChecked(false);
                }
                selectionListener.onContactToggled(pos,checkStatus,contacts);
            }
        });
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.contacts_list_row, viewGroup, false);
        return new ContactViewHolder(view);
    }

    public void setSelectionListener(ContactToggleListener selectionListener){
        this.selectionListener = selectionListener;
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {
        TextView userCircle;
        TextView userName;
        CheckBox checkBox;
        ContactViewHolder(View view){
            super(view);
            userCircle = view.findViewById(R.id.userCircle);
            userName = view.findViewById(R.id.userName);
            checkBox = view.findViewById(R.id.contactCheckbox);
        }
    }
}
