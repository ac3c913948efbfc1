package com.dalranix.ui;

import android.os.Vibrator;

public final class VibrationHelper
{

	public static boolean enabled = true;

	/**
	 * Ignores the enabled flag. Waits 1 ms, vibrates 20 ms, and -1 means no repeat.
	 */
	public static void vibrate2( android.app.Activity activity )
	{
		Vibrator v = (Vibrator) activity
				.getSystemService( android.content.Context.VIBRATOR_SERVICE );
		v.vibrate( new long[] { 1, 20 }, -1 );
	}

	/**
	 * Does nothing while enabled is false. Otherwise vibrates for duration ms after a 1 ms delay.
	 */
	public static void vibrateFor( android.content.Context context, int duration )
	{
		if ( enabled )
		{
			Vibrator v = (Vibrator) context
					.getSystemService( android.content.Context.VIBRATOR_SERVICE );
			v.vibrate( new long[] { 1, duration }, -1 );
		}
	}

}
