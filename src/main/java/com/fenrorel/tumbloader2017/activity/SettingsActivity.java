/*
 * Shows SettingsFragment as the screen's whole content.
 */
package com.fenrorel.tumbloader2017.activity;

import android.os.Bundle;

import com.fenrorel.tumbloader2017.downloads.SettingsFragment;

/**
 * Hosts the settings.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added on first creation only; after a recreation the fragment manager restores it, and
        // adding again would stack two.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
        }
    }
}
