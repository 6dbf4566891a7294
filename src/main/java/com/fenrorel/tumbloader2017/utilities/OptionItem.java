/*
 * One entry of an OptionsDialog list, holding the title, icon drawable and id that OptionsAdapter
 * displays and ItemClickListener reports.
 */
package com.fenrorel.tumbloader2017.utilities;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class OptionItem {
	final OptionsDialog dialog;
	
	public final CharSequence title;
	public final Drawable icon;
	public final int id;
	
	public OptionItem(OptionsDialog dialog, Resources resources, CharSequence title, int icon, int id) {
		this.dialog = dialog;
		
		this.title = title;
		// An icon of -1 means no icon, and the row then shows text only.
		if (icon != -1)
			this.icon = resources.getDrawable(icon);
		else
			this.icon = null;
		this.id = id;
	}
}
