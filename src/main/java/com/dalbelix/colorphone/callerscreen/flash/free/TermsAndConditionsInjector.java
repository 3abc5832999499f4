/*
 * Writes TermsAndConditions' package-visible fields: a plain boolean and a Provider of
 * AppPreferences, which onCreate reads to decide whether the terms screen is shown.
 */
package com.dalbelix.colorphone.callerscreen.flash.free;

import javax.inject.Provider;
import prefs.AppPreferences;

// Sets the injected fields of TermsAndConditions.
public final class TermsAndConditionsInjector {
    /**
     * The boolean is copied by value, so later changes to the caller's variable do not reach the
     * activity.
     */
    public static void injectAccepted(TermsAndConditions instance, boolean accepted) {
        instance.accepted = accepted;
    }

    public static void injectPreferencesProvider(TermsAndConditions instance, Provider<AppPreferences> preferencesProvider) {
        instance.preferencesProvider = preferencesProvider;
    }
}
