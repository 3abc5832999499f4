/*
 * Writes two Providers into GetAllContacts' package-visible fields, one for AppPreferences and one
 * for a Context; the setters are independent, so they may run in either order.
 */
package com.dalbelix.colorphone.callerscreen.flash.free;

import android.content.Context;

import javax.inject.Provider;
import prefs.AppPreferences;

// Sets the injected fields of GetAllContacts.
public final class GetAllContactsInjector {
    public static void injectDataProvider(GetAllContacts instance, Provider<AppPreferences> dataProvider) {
        instance.dataProvider = dataProvider;
    }

    /**
     * The Context also comes through a Provider, so it is resolved at get() time, not here.
     */
    public static void injectContextProvider(GetAllContacts instance, Provider<Context> contextProvider) {
        instance.contextProvider = contextProvider;
    }
}
