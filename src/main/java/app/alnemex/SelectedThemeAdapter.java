/*
 * Lists GifModel entries as contact rows, each with a colored initial circle, a name and an
 * optional checkbox. Checked state lives in each GifModel rather than in the view, so every bind
 * restores it from the model. A checkbox tap flips the model flag and reports the position, the
 * new state and the whole list to the SelectionListener. Tapping the row layout opens
 * DisplayUserData with the entry's GIF path and name. setSelectionListener must be called before
 * any checkbox is tapped.
 */
package app.alnemex;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import listeners.SelectionListener;
import com.dalbelix.colorphone.callerscreen.flash.free.DisplayUserData;
import com.dalbelix.colorphone.callerscreen.flash.free.R;
import com.dalbelix.colorphone.callerscreen.flash.free.models.GifModel;
import data.UserContact;

import java.util.ArrayList;

public class SelectedThemeAdapter extends RecyclerView.Adapter<SelectedThemeAdapter.ThemeViewHolder> {
    ArrayList<GifModel> contacts;
    ArrayList<UserContact> selectedItems;

    SelectionListener selectionListener;
    boolean showCheckboxes;
    Context context;

    /**
     * Whether checkboxes appear is fixed for the adapter's lifetime.
     */
    public SelectedThemeAdapter(Context context, ArrayList<GifModel> contacts, boolean showCheckboxes) {
        this.context = context;
        this.contacts = contacts;
        this.showCheckboxes = showCheckboxes;
        selectedItems = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public void onBindViewHolder(ThemeViewHolder holder, int position) {
        // Colors alternate by position: 0 red, 1 blue, 2 red, and so on.
        if(position % 2 == 0){
            holder.circleText.setBackgroundResource(R.drawable.red_circle);
        }else {
            holder.circleText.setBackgroundResource(R.drawable.blue_circle);
        }

        // The first character of the user name is used as the initial, so an empty name throws
        // StringIndexOutOfBoundsException.
        holder.circleText.setText(contacts.get(position).getUser_name().substring(0, 1));
        holder.nameText.setText(contacts.get(position).getUser_name());

        if (showCheckboxes) {
            holder.checkBox.setVisibility(View.VISIBLE);
        }else{
            holder.checkBox.setVisibility(View.GONE);
        }

        // Both states are set explicitly because a recycled checkbox may still show the previous
        // row's state.
        if (contacts.get(position).isCheckboxChecked()) {
            holder.checkBox.setChecked(true);
        }else{
            holder.checkBox.setChecked(false);
        }
        // Each bind replaces the listener, so it captures this row's current position.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the model flag to match the tap; the listener then receives the flag as
                // read back from the model.
                if (contacts.get(position).isCheckboxChecked()) {
                    contacts.get(position).setCheckboxChecked(false);

                }else{
                    contacts.get(position).setCheckboxChecked(true);
                }
                selectionListener.onSelectionChanged(position, contacts.get(position).isCheckboxChecked(), contacts);
            }
        });

        holder.clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DisplayUserData.class);
                intent.putExtra("gifPath", contacts.get(position).getGif_url());
                intent.putExtra("gifName", contacts.get(position).getGif_Name());
                context.startActivity(intent);
            }
        });


    }
    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.selected_theme_row, parent, false);
        return new ThemeViewHolder(view);
    }

    /**
     * After every flag is cleared, notifyDataSetChanged rebinds the visible rows so their
     * checkboxes show unchecked.
     */
    public void unselectAll() {
        for (int i = 0; i < contacts.size(); i++) {
            contacts.get(i).setCheckboxChecked(false);
        }
        this.notifyDataSetChanged();

    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView circleText;
        TextView nameText;
        CheckBox checkBox;
        RelativeLayout clickLayout;

        public ThemeViewHolder(View view) {
            super(view);
            circleText = view.findViewById(R.id.userCircle);
            nameText = view.findViewById(R.id.userName);
            checkBox = view.findViewById(R.id.contactCheckbox);
            clickLayout = view.findViewById(R.id.clickRel);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks are handled by the checkbox and row layout listeners.
        }

    }
}
