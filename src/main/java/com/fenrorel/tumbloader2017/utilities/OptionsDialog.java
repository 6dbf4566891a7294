/*
 * Builds an AlertDialog that lists options as icon-and-title rows and reports the chosen option's
 * id to an OnOptionSelectedListener. Items go into one OptionsAdapter, created in the constructor
 * and shared with the dialog. ItemClickListener reads that adapter and the listener from this
 * object when a row is tapped, so setListener only has to run before the tap.
 */
package com.fenrorel.tumbloader2017.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;

public class OptionsDialog implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
	
	Activity activity =  null;
	int mode = 0;
	OptionsAdapter adapter = null;
	OnOptionSelectedListener listener = null;
	
	public OptionsDialog(Activity activity , int mode) {
		this.activity = activity;
		this.mode = mode;
		this.adapter = new OptionsAdapter(this, this.activity);
	}
	
	
	public Dialog createDialog(String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		
		builder.setTitle(title);
		builder.setAdapter(adapter, new ItemClickListener(this));
		builder.setInverseBackgroundForced(true);
		AlertDialog dialog = builder.create();
		dialog.setOnCancelListener(this);
		dialog.setOnDismissListener(this);
		
		
		return dialog;
	}
	
	public void clearItems()
	{
		adapter.clear();
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Adds without notifying the adapter, unlike clearItems.
	 */
	public void addItem(Resources resources, CharSequence title, int icon, int id) {
		adapter.add(new OptionItem(this, resources, title, icon, id));
	}



	public void setListener(OnOptionSelectedListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		
		dialog.cancel();
	}


	@Override
	public void onDismiss(DialogInterface dialog) {
		
	}
}
