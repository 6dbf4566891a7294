/*
 * Holds one browser row: the name, which toString returns so list views show it, and an icon
 * resource id.
 */
package com.fenrorel.tumbloader2017.activity;

class FileItem {

    public int iconRes;
    public String name;
    final FileBrowserActivity activity;

    public FileItem(FileBrowserActivity filebrowseractivity, String s, Integer integer, boolean flag) {
        activity = filebrowseractivity;
        name = s;
        // Unboxing a null Integer throws NullPointerException.
        iconRes = integer.intValue();
    }

    public String toString() {
        return name;
    }
}
