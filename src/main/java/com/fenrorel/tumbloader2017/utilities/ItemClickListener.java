/*
 * Turns a tap on a row of an OptionsDialog list into a call to its OnOptionSelectedListener with
 * that row's OptionItem id.
 */
package com.fenrorel.tumbloader2017.utilities;

import android.content.DialogInterface;

class ItemClickListener implements DialogInterface.OnClickListener {
	final OptionsDialog dialog;
	
	
	ItemClickListener(OptionsDialog dialog) {
		this.dialog = dialog;
	}
	
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		OptionItem item = (OptionItem)this.dialog.adapter.getItem(which);
		
		
		// With no listener set, the tap has no effect here.
		if (this.dialog.listener!=null)
			this.dialog.listener.onClick(item.id);
	}
}
