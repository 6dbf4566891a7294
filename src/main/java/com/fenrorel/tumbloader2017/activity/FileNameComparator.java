/*
 * Orders FileItems by name, ignoring case by lowercasing both in the default locale, so "apple"
 * sorts before "Banana".
 */
package com.fenrorel.tumbloader2017.activity;

import java.util.Comparator;
import java.util.Locale;

class FileNameComparator implements Comparator {

    final FileBrowserActivity activity;

    FileNameComparator(FileBrowserActivity filebrowseractivity) {
        activity = filebrowseractivity;
    }

    public int compareNames(FileItem item, FileItem other) {
        return item.name.toLowerCase(Locale.getDefault()).compareTo(other.name.toLowerCase(Locale.getDefault()));
    }

    public int compare(Object item, Object other) {
        // Because of the casts, arguments that aren't FileItems throw ClassCastException.
        return compareNames((FileItem)item, (FileItem)other);
    }
}
