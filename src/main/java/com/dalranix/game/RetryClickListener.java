package com.dalranix.game;

import android.content.DialogInterface;

final class RetryClickListener implements DialogInterface.OnClickListener
{
	final GameMessageHandler handler;

	RetryClickListener(GameMessageHandler gamemessagehandler)
	{
		handler = gamemessagehandler;
	}

	/**
	 * Retry button of the time-up dialog; it restarts the level through the game view.
	 */
	public final void onClick(DialogInterface dialoginterface, int i)
	{
		handler.gameView.restartLevel(false);
	}
}
