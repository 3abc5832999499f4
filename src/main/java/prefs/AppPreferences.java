/*
 * Keeps the app's on/off flags and the applied theme's location in one private SharedPreferences
 * file. Every getter reads straight from the file, with false or null as its default. Every setter
 * writes through an editor with apply, so the new value can be read at once while the disk write
 * finishes later. The boolean setters share one helper, and the two string setters edit directly.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, one stored value per setting in the "AppPreferences" file.
 */
public class AppPreferences {
    /**
     * Other AppPreferences objects opened on the same context use the same "AppPreferences" file,
     * which is how the tests read back values an activity stored.
     */
    private final SharedPreferences preferences;

    public AppPreferences(Context context) {
        preferences = context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
    }

    private void put(String key, boolean value) {
        // apply rather than commit: the caller does not block on the disk and gets no result, so a
        // failed write is not reported.
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Each getter and setter in a pair must use the same key string; renaming only one side would
     * make the getter keep returning its default.
     */
    public boolean isTermsAccepted() { return preferences.getBoolean("termsAccepted", false); }
    public void setTermsAccepted(boolean value) { put("termsAccepted", value); }

    public boolean isPermissionsGranted() { return preferences.getBoolean("permissionsGranted", false); }
    public void setPermissionsGranted(boolean value) { put("permissionsGranted", value); }

    public boolean isColorCallEnabled() { return preferences.getBoolean("colorCallEnabled", false); }
    public void setColorCallEnabled(boolean value) { put("colorCallEnabled", value); }

    public boolean isLedFlashEnabled() { return preferences.getBoolean("ledFlashEnabled", false); }
    public void setLedFlashEnabled(boolean value) { put("ledFlashEnabled", value); }

    public boolean isNameAnnounceEnabled() { return preferences.getBoolean("nameAnnounceEnabled", false); }
    public void setNameAnnounceEnabled(boolean value) { put("nameAnnounceEnabled", value); }

    /** True once a theme has been applied to every call. */
    public boolean isApplied() { return preferences.getBoolean("applied", false); }
    public void setApplied(boolean value) { put("applied", value); }

    /** Folder or android.resource base of the applied theme; null until one is applied. */
    public String getPath() { return preferences.getString("path", null); }
    /**
     * Passing null removes the key, so getPath falls back to its null default, as before any theme
     * was applied.
     */
    public void setPath(String value) { preferences.edit().putString("path", value).apply(); }

    /** File or drawable name of the applied theme; null until one is applied. */
    public String getName() { return preferences.getString("name", null); }
    public void setName(String value) { preferences.edit().putString("name", value).apply(); }

    public boolean isRated() { return preferences.getBoolean("rated", false); }
    public void setRated(boolean value) { put("rated", value); }

    public boolean isGuideShown() { return preferences.getBoolean("guideShown", false); }
    public void setGuideShown(boolean value) { put("guideShown", value); }

    public boolean isDeleteGuideShown() { return preferences.getBoolean("deleteGuideShown", false); }
    public void setDeleteGuideShown(boolean value) { put("deleteGuideShown", value); }

    public boolean isAddGuideShown() { return preferences.getBoolean("addGuideShown", false); }
    public void setAddGuideShown(boolean value) { put("addGuideShown", value); }
}
