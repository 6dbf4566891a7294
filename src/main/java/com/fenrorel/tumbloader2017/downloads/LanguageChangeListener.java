/*
 * Handles a change of the language preference: a value differing from the stored one, ignoring
 * case, restarts the activity and becomes the current language. The current language is then saved
 * to the "pref" file under "language", the key SettingsFragment reads at setup.
 */
package com.fenrorel.tumbloader2017.downloads;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;

import com.fenrorel.tumbloader2017.utilities.AppUtils;

class LanguageChangeListener implements Preference.OnPreferenceChangeListener {
    final SettingsFragment owner;

    LanguageChangeListener(SettingsFragment passedOwner){
        owner=passedOwner;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String newLang = newValue.toString();
        if(!newLang.equalsIgnoreCase(owner.language)){
            AppUtils.restartActivity(owner.getActivity());
            owner.language = newLang;
        }
        SharedPreferences.Editor editor = owner.getActivity()
                .getSharedPreferences("pref",Context.MODE_PRIVATE).edit();
        editor.putString("language",owner.language);
        editor.commit();
        // Returning true accepts the change, so the preference keeps the newly chosen value.
        return true;
    }
}
