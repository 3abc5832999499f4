/*
 * Static setters that write dependencies straight into package-visible fields of an existing
 * CallScreenList; each needs a constructed instance and must run before that instance reads the
 * field it sets.
 */
package com.dalbelix.colorphone.callerscreen.flash.free;

import interfaces.ServerApi;
import com.squareup.picasso.Picasso;
import javax.inject.Provider;
import prefs.AppPreferences;

// Sets the injected fields of CallScreenList.
public final class CallScreenListInjector {
    /**
     * Stores the Provider itself rather than a ServerApi, so no ServerApi is resolved until get()
     * is called on it.
     */
    public static void injectApiServiceHolder(CallScreenList instance, Provider<ServerApi> apiServiceHolder) {
        instance.apiServiceHolder = apiServiceHolder;
    }

    public static void injectSettingsHolder(CallScreenList instance, Provider<AppPreferences> settingsHolder) {
        instance.settingsHolder = settingsHolder;
    }

    /**
     * Picasso, unlike the other two dependencies, arrives as a ready instance instead of through a
     * Provider.
     */
    public static void injectPicasso(CallScreenList instance, Picasso picasso) {
        instance.picasso = picasso;
    }
}
