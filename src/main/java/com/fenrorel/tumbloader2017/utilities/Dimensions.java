/*
 * Immutable width and height pair; passing a null Integer throws NullPointerException on unboxing.
 */
package com.fenrorel.tumbloader2017.utilities;

public class Dimensions {
	public final int width, height;

	public Dimensions(Integer width, Integer height) {
		this.width = width;
		this.height = height;
	}
}
