/*
 * Callback that ItemClickListener invokes with the id of the OptionItem the user picked.
 */
package com.fenrorel.tumbloader2017.utilities;

public interface OnOptionSelectedListener {
	void onClick(int id);
}
