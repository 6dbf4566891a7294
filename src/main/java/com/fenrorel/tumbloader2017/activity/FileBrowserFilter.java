/*
 * Decides which entries the file browser lists, using the activity's static selectMode and its
 * includeUnreadable flag, which counts every entry as readable when set. In mode 2, files that
 * don't match are dropped. Directories, and all files when no extension is set, pass on
 * readability alone. Any other mode accepts every entry.
 */
package com.fenrorel.tumbloader2017.activity;

import java.io.File;
import java.io.FilenameFilter;

class FileBrowserFilter implements FilenameFilter {

    final FileBrowserActivity activity;

    FileBrowserFilter(FileBrowserActivity filebrowseractivity) {
        activity = filebrowseractivity;
    }

    public boolean accept(File file, String name) {
        // The name is relative to the directory argument, so the full path is rebuilt before it is
        // tested.
        file = new File(file, name);
        boolean readable = activity.includeUnreadable || file.canRead();
        boolean accepted = true;
        // Mode 1 keeps readable directories only; mode 2 keeps files matching the extension
        if (FileBrowserActivity.selectMode == 1)
        {
            if (file.isDirectory() && readable)
            {
                accepted = true;
            } else
            {
                accepted = false;
            }
        } else
        if (FileBrowserActivity.selectMode == 2)
        {
            if (file.isFile() && activity.fileExtension != null)
            {
                if (readable && file.getName().endsWith(activity.fileExtension))
                {
                    accepted = true;
                } else
                {
                    accepted = false;
                }
            } else
            {
                accepted = readable;
            }
        }
        return accepted;
    }
}
