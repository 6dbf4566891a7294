/*
 * Draws a horizontal bar split into equal-width segments, one per color, each a line of the given
 * stroke width along the vertical middle of the shape's bounds.
 */
package com.fenrorel.tumbloader2017.utilities;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.shapes.Shape;

public class ColorBarShape extends Shape {

	private float strokeWidth;
	private int[] colors;

	public ColorBarShape(float strokeWidth, int[] colors) {
		this.strokeWidth = strokeWidth;
		this.colors = colors;
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		int j = 0;
		final float parts = 1.0F / colors.length;
		paint.setStrokeWidth(strokeWidth);
		for(int i : colors) {
			paint.setColor(i);
			// j++ in the start argument is evaluated first, so the end uses the incremented j.
			// With 4 colors and width 200 the segments span 0-50, 50-100, 100-150 and 150-200.
			canvas.drawLine((j++ * parts) * getWidth(), getHeight() / 2.0F, j * parts * getWidth(), getHeight() / 2.0F, paint);
		}
	}
}
