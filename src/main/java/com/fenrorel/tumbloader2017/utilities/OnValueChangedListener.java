/*
 * Single-method callback that receives a new float value.
 */
package com.fenrorel.tumbloader2017.utilities;

public interface OnValueChangedListener {
	void onValueChanged(float value);
}
