package listeners;

import com.dalbelix.colorphone.callerscreen.flash.free.models.GifModel;

import java.util.ArrayList;

/** Told when a phone contact's checkbox changes; position indexes contacts. */
public interface ContactToggleListener {
    void onContactToggled(int position, boolean checked, ArrayList<GifModel> contacts);
}
