/*
 * Wraps a ColorBarShape in a ShapeDrawable for use as a multi-colored bar.
 */
package com.fenrorel.tumbloader2017.utilities;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;

public final class ShapeDrawables {

	public static Drawable createColorBarDrawable(int[] colors, float strokeWidth) {
		// Returning null for an empty array keeps ColorBarShape from dividing 1.0 by a zero color
		// count.
		if (colors == null || colors.length == 0)
			return null;
		
		
		ShapeDrawable shapeDrawable = new ShapeDrawable(new ColorBarShape(strokeWidth, colors));
	
		
		return shapeDrawable;
	}
}
