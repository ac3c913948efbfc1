/*
 * Turns the low 24 bits into an opaque color: 0x80FF00 gives red 128, green 255, blue 0.
 */
package com.dalranix.ui;

import android.graphics.Color;

public final class ColorUtil {
	public static int toColor( int rgb )
	{
		int r = (rgb&0xFF0000)>>16;
		int g = (rgb&0xFF00)>>8;
		int b = (rgb&0xFF);
		return Color.rgb( r, g, b );
	}
}
