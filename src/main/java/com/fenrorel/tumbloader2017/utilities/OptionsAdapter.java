/*
 * Supplies the rows of an OptionsDialog list from an ordered list of OptionItem objects. Each row
 * is a single TextView with the item's icon drawn left of its title. Views are built once and
 * refilled when the list recycles them. Items are added one at a time by OptionsDialog.addItem and
 * removed all at once by clear.
 */
package com.fenrorel.tumbloader2017.utilities;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class OptionsAdapter extends BaseAdapter {
	final OptionsDialog dialog;
	private Context context = null;
	private ArrayList items = new ArrayList();

	public OptionsAdapter(OptionsDialog dialog, Context context) {
		super();

		this.dialog = dialog;
		this.context = context;
	}

	/**
	 * Converts density-independent pixels to pixels for the current screen; 15 dp at a density of
	 * 2.0 gives 30 px.
	 */
	private float dpToPx(Resources resources, int dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				resources.getDisplayMetrics());
	}

	public void clear() {
		if (items != null && items.size() > 0) {
			System.out.println("mItems Size : " + items.size());

			items.clear();

		}
	}

	public void add(OptionItem item) {
		items.add(item);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the one given to the OptionItem, not the row position.
		return ((OptionItem) getItem(position)).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view;
		OptionItem item = (OptionItem) getItem(position);
		Resources resources = dialog.activity.getResources();
		// Layout, padding and text appearance are set only when a new TextView is created; a
		// recycled convertView already has them.
		if (convertView == null) {
			view = new TextView(context);

			view.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));

			int padding = (int) dpToPx(resources, 15);
			// Unlike the horizontal padding, this vertical padding and the minimum height below
			// are raw pixels, not scaled by density.
			int paddingTb = 30;
			view.setPadding(padding, paddingTb, padding, paddingTb);
			view.setGravity(Gravity.CENTER_VERTICAL);

			Resources.Theme theme = context.getTheme();
			TypedValue typedvalueattr = new TypedValue();

			if (theme.resolveAttribute(android.R.attr.textAppearanceLargeInverse,
					typedvalueattr, true)) {
				view.setTextAppearance(context, typedvalueattr.resourceId);

			}

			view.setMinHeight(65);
			view.setCompoundDrawablePadding((int) dpToPx(resources, 14));
		} else {
			view = (TextView) convertView;
		}
		
		

		// These fields are set on every call, for new and recycled views alike, so a reused row
		// never keeps the previous item's text or icon. The black color overrides any color the
		// text appearance set.
		view.setTag(item);
		view.setText(item.title);
		view.setTextColor(Color.BLACK);
		
		view.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null,
				null);

		return view;
	}

}
