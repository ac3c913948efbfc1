/*
 * Vibrates with a one-shot pattern: a 1 ms wait, then a pulse of the given length. vibrateFor
 * obeys the static enabled switch, while vibratePreview ignores it and runs a 20 ms pulse.
 */
package com.dalranix.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

public final class VibrationHelper
{

	public static boolean enabled = true;

	public static void vibratePreview( Activity activity )
	{
		Vibrator v = (Vibrator) activity
				.getSystemService( Context.VIBRATOR_SERVICE );
		v.vibrate( new long[] { 1, 20 }, -1 );
	}

	public static void vibrateFor( Context context, int duration )
	{
		if ( enabled )
		{
			Vibrator v = (Vibrator) context
					.getSystemService( Context.VIBRATOR_SERVICE );
			v.vibrate( new long[] { 1, duration }, -1 );
		}
	}

}
