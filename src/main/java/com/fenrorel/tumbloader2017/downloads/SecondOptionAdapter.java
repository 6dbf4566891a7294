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
 * Same as FirstOptionAdapter, but reads from the owner's pausedMenuItems. That array must be at
 * least as long as the one given to the constructor.
 */
class SecondOptionAdapter extends ArrayAdapter<Dimensions> {
    final DownloadsFragment owner;

    SecondOptionAdapter(DownloadsFragment downloadsFragment, Context context, int i,
                        int i1, Dimensions[] pausedMenuItems) {
        super(context, i, i1, pausedMenuItems);
        owner = downloadsFragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView textView = (TextView) view.findViewById(R.id.text1);
        textView.setText(owner.pausedMenuItems[position].width);
        textView.setTextColor(Color.GRAY);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        textView.setCompoundDrawablesWithIntrinsicBounds(owner.pausedMenuItems[position].height, 0, 0, 0);
        int dps = 10;
        final float scale = owner.getResources().getDisplayMetrics().density;
        // Converts 10dp to pixels with rounding; at density 2.0 this is 10 × 2.0 + 0.5 = 20.5,
        // which becomes 20 px of padding.
        int pixels = (int) (dps * scale + 0.5f);
        textView.setCompoundDrawablePadding(pixels);
        return view;
    }
}
