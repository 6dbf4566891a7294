package com.fenrorel.tumbloader2017.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.fenrorel.tumbloader2017.utilities.AppUtils;

/**
 * Base of the app's screens: each opens in the language chosen in the settings.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the chosen language is in place before the activity's
        // creation starts.
        AppUtils.applyLanguage(this);
        super.onCreate(savedInstanceState);
    }
}
