/*
 * Any click on its dialog restarts the current level through the handler's game view, passing
 * false.
 */
package com.dalranix.game;

import android.content.DialogInterface;

final class RetryClickListener implements DialogInterface.OnClickListener
{
	final GameMessageHandler handler;

	RetryClickListener(GameMessageHandler handler)
	{
		this.handler = handler;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		handler.gameView.restartLevel(false);
	}
}
