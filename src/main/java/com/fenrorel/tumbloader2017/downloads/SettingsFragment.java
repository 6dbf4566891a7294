/*
 * Builds the settings screen from the fb_settings XML and handles its download folder, language
 * and rate-app entries. The chosen download folder is stored in the "PATH" file under
 * "DEFAULT_PATH", and the language in the "pref" file under "language", which
 * LanguageChangeListener also writes. Picking a folder starts FileBrowserActivity with request
 * code 100; on Android M and later write permission is checked first, and if it is missing the
 * permission is requested and the browser is not opened on that click. onActivityResult saves the
 * path returned by the browser.
 */
package com.fenrorel.tumbloader2017.downloads;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.fenrorel.tumbloader2017.R;
import com.fenrorel.tumbloader2017.activity.FileBrowserActivity;
import com.fenrorel.tumbloader2017.utilities.AppUtils;

import java.io.File;

public class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener{
    /**
     * Request code for the storage permission request, shared with PermissionRequestListener so
     * both use the same code.
     */
    public static int permissionRequestCode = 7;
    Preference defaultLocationPref,languagePref,ratingPref;
    /**
     * Last saved language value, compared case-insensitively by LanguageChangeListener to decide
     * whether to restart the activity.
     */
    String language;

    private void setupPreferences() {
        defaultLocationPref = this.findPreference("defaultDownloadLocation");
        defaultLocationPref.setOnPreferenceClickListener(this);
        // With nothing saved yet, the summary shows a "tumbload" folder under the external storage
        // root.
        String lastPath = getActivity().getSharedPreferences("PATH", Context.MODE_PRIVATE)
                .getString("DEFAULT_PATH", Environment.getExternalStorageDirectory().
                        getAbsolutePath() + File.separator + "tumbload");
        defaultLocationPref.setSummary(lastPath);

        languagePref = this.findPreference("lang");
        languagePref.setOnPreferenceClickListener(this);

        ratingPref = this.findPreference("rateApp");
        ratingPref.setOnPreferenceClickListener(this);

        SharedPreferences prefs = getActivity()
                .getSharedPreferences("pref", Context.MODE_PRIVATE);
        // The fallback "Default" is stored until a language is picked.
        language = prefs.getString("language", "Default");

        LanguageChangeListener languageChangeListener = new LanguageChangeListener(this);
        // The language entry has both the click listener above and this change listener; only the
        // change listener acts on it.
        languagePref.setOnPreferenceChangeListener(languageChangeListener);

    }

    public void requestStoragePermission() {
        // The explanation dialog is shown when the system reports the user should see a rationale,
        // typically after an earlier denial; otherwise the request is made at once.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
            String title = getResources().getString(R.string.need_permission_title);
            String message = getResources().getString(R.string.need_permission_message);
            builder.setTitle(title);
            builder.setMessage(message);
            PermissionRequestListener requestListener = new PermissionRequestListener(this);
            builder.setPositiveButton(getResources().getString(R.string.ok), requestListener);
            // A null negative listener lets the cancel button just close the dialog with no
            // request made.
            builder.setNegativeButton(getResources().getString(R.string.cancel), null);
            builder.show();
        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                    permissionRequestCode);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than OK shows the error toast whatever the request code, while an OK
        // result with an unknown code is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    String newPath = data.getStringExtra("com.fenrorel.tumbloader2017.activity.directoryPathRet");
                    // The summary gains a "Current Destination" prefix here, unlike the bare path
                    // set at setup.
                    defaultLocationPref.setSummary("Current Destination : \n" + newPath);
                    SharedPreferences.Editor edit = getActivity().getSharedPreferences("PATH", Context.MODE_PRIVATE).edit();
                    edit.putString("DEFAULT_PATH", newPath);
                    edit.commit();
                    break;
            }
        } else {
            String message = getResources().getString(R.string.file_browser_error);
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved language is applied before the preference XML is inflated and the entries are
        // set up.
        AppUtils.applyLanguage(getActivity());
        this.addPreferencesFromResource(R.xml.fb_settings);
        setupPreferences();
    }

    public void onResume() {
        super.onResume();
        // Applied again on each resume, so returning to the screen uses the saved language.
        AppUtils.applyLanguage(getActivity());
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // A preference with a null key would make this switch on a String throw a
        // NullPointerException.
        switch (preference.getKey()) {
            case "rateApp":
                Intent myIntent = new Intent(Intent.ACTION_VIEW);
                // The store URI is built from this app's own package name.
                myIntent.setData(Uri.parse("market://details?id=" +getActivity().getPackageName()));
                // A device without a store app has nothing to open the page with.
                try {
                    startActivity(myIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            // This key differs from the "lang" key registered at setup, so clicks on the language
            // entry reach default and return false.
            case "defaultLanguage":
                return true;
            case "defaultDownloadLocation":
                // Runtime Permission Check
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The runtime permission check only runs on Android M and later.
                    boolean requestWritePermission = ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
                    if (requestWritePermission) {
                        // After asking for permission the browser is not opened; the user has to
                        // click the entry again once access is granted.
                        requestStoragePermission();
                    } else {
                        Intent intent = new Intent(getActivity(), FileBrowserActivity.class);
                        intent.setAction("com.fenrorel.tumbloader2017.activity.SELECT_DIRECTORY_ACTION");
                        // The browser starts at the external storage root, and its chosen folder
                        // comes back to onActivityResult under request code 100.
                        intent.putExtra("com.fenrorel.tumbloader2017.activity.directoryPath", Environment.getExternalStorageDirectory().getAbsolutePath());
                        startActivityForResult(intent, 100);
                    }
                } else {
                    // Below Android M no runtime check is made, so the folder browser opens at
                    // once.
                    Intent intent = new Intent(getActivity(), FileBrowserActivity.class);
                    intent.setAction("com.fenrorel.tumbloader2017.activity.SELECT_DIRECTORY_ACTION");
                    intent.putExtra("com.fenrorel.tumbloader2017.activity.directoryPath", Environment.getExternalStorageDirectory().getAbsolutePath());
                    startActivityForResult(intent, 100);
                }
                return true;
            default:
                return false;


        }

    }
}
