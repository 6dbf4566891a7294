/*
 * Styles each file-browser row by reworking the stock text1 view that ArrayAdapter fills: 16sp
 * black text, no ellipsis, and the item's icon drawn at its left.
 */
package com.fenrorel.tumbloader2017.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

class FileListAdapter extends ArrayAdapter {

    final FileBrowserActivity activity;

    FileListAdapter(FileBrowserActivity filebrowseractivity, Context context, int i, int j, List list) {
        super(context, i, j, list);
        activity = filebrowseractivity;
    }

    public View getView(int i, View view, ViewGroup viewgroup) {
        view = super.getView(i, view, viewgroup);
        TextView textview = (TextView)view.findViewById(android.R.id.text1);
        textview.setTextSize(16F);
        int j = 0;
        // Icons are looked up in the activity's fileList by position, so that list must match the
        // adapter's own list. An iconRes of -1 leaves j at 0, which clears the left drawable.
        if (((FileItem)activity.fileList.get(i)).iconRes != -1)
        {
            j = ((FileItem)activity.fileList.get(i)).iconRes;
        }
        textview.setCompoundDrawablesWithIntrinsicBounds(j, 0, 0, 0);
        textview.setEllipsize(null);
        // Converts 5dp to pixels with rounding; for example, density 1.5 gives 7.5 + 0.5 = 8px.
        textview.setCompoundDrawablePadding((int)(5F * activity.getResources().getDisplayMetrics().density + 0.5F));
        textview.setTextColor(Color.BLACK);
        return view;
    }
}
