package com.fenrorel.tumbloader2017.activity;

import android.support.v4.app.Fragment;

/**
 * Base of the fragments the app's tabs show.
 */
public class BaseFragment extends Fragment {
}
