package com.fenrorel.tumbloader2017.activity;

import java.io.File;
import java.io.FilenameFilter;

class FileBrowserFilter implements FilenameFilter {

    final FileBrowserActivity activity;

    FileBrowserFilter(FileBrowserActivity filebrowseractivity) {
        activity = filebrowseractivity;
    }

    /**
     * Builds the child path from the directory and name. Unreadable entries pass only when
     * includeUnreadable is set; any other selectMode value accepts everything.
     */
    public boolean accept(File file, String s) {
        file = new File(file, s);
        boolean flag1 = activity.includeUnreadable || file.canRead();
        boolean flag = true;
        // Mode 1 keeps readable directories only; mode 2 keeps files matching the extension
        if (FileBrowserActivity.selectMode == 1)
        {
            if (file.isDirectory() && flag1)
            {
                flag = true;
            } else
            {
                flag = false;
            }
        } else
        if (FileBrowserActivity.selectMode == 2)
        {
            // With no extension set, or for non-files, only the readability test applies, so
            // directories stay visible for navigation.
            if (file.isFile() && activity.fileExtension != null)
            {
                if (flag1 && file.getName().endsWith(activity.fileExtension))
                {
                    flag = true;
                } else
                {
                    flag = false;
                }
            } else
            {
                flag = flag1;
            }
        }
        return flag;
    }
}
