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

/**
 * Same as FirstOptionAdapter, but reads from the owner's resumeMenuItems. That array must be at
 * least as long as the one given to the constructor.
 */
class ThirdOptionAdapter extends ArrayAdapter<Dimensions> {
    final DownloadsFragment owner;

    ThirdOptionAdapter(DownloadsFragment downloadsFragment, Context context, int i,
                       int i1, Dimensions[] resumeMenuItems) {
        super(context, i, i1, resumeMenuItems);
        owner = downloadsFragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView textView = (TextView) view.findViewById(R.id.text1);
        textView.setText(owner.resumeMenuItems[position].width);
        textView.setTextColor(Color.GRAY);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        textView.setCompoundDrawablesWithIntrinsicBounds(owner.resumeMenuItems[position].height, 0, 0, 0);
        int dps = 10;
        final float scale = owner.getResources().getDisplayMetrics().density;
        // Converts 10dp to pixels with rounding; at density 3.0 this is 10 × 3.0 + 0.5 = 30.5,
        // which becomes 30 px of padding.
        int pixels = (int) (dps * scale + 0.5f);
        textView.setCompoundDrawablePadding(pixels);
        return view;
    }
}
