/*
 * Styles each row of a DownloadsFragment menu list. Each row the base adapter inflates gets gray
 * 16sp text from the item's width value. On its left is the drawable whose resource id is the
 * item's height, 10dp from the text. Rows are read by position from the owner's fullMenuItems, so
 * that array must cover every position the adapter reports.
 */
package com.fenrorel.tumbloader2017.downloads;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenrorel.tumbloader2017.R;
import com.fenrorel.tumbloader2017.utilities.Dimensions;

class FirstOptionAdapter extends ArrayAdapter<Dimensions> {
    final DownloadsFragment owner;

    FirstOptionAdapter(DownloadsFragment downloadsFragment, Context context, int i, int i1, Dimensions[] fullMenuItems) {
        super(context, i, i1, fullMenuItems);
        owner = downloadsFragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView textView = (TextView) view.findViewById(R.id.text1);
        textView.setText(owner.fullMenuItems[position].width);
        textView.setTextColor(Color.GRAY);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        textView.setCompoundDrawablesWithIntrinsicBounds(owner.fullMenuItems[position].height, 0, 0, 0);
        int dps = 10;
        final float scale = owner.getResources().getDisplayMetrics().density;
        // Converts 10dp to pixels, rounded to nearest: density 2.75 gives 27.5 + 0.5 = 28, and
        // density 1.5 gives 15.5, truncated to 15.
        int pixels = (int) (dps * scale + 0.5f);
        textView.setCompoundDrawablePadding(pixels);
        return view;
    }
}
