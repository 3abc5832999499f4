package listeners;

import com.dalbelix.colorphone.callerscreen.flash.free.models.GifModel;

import java.util.ArrayList;

/** Told when a stored contact's checkbox changes; position indexes contacts. */
public interface SelectionListener {
    void onSelectionChanged(int position, boolean checked, ArrayList<GifModel> contacts);
}
