package com.dalranix.game;

import android.content.DialogInterface;

final class FinishCancelListener implements DialogInterface.OnCancelListener
{
	final GameMessageHandler handler;

	FinishCancelListener(GameMessageHandler gamemessagehandler)
	{
		handler = gamemessagehandler;
	}

	/**
	 * Closes the game activity if the time-up dialog gets canceled.
	 */
	public final void onCancel(DialogInterface dialoginterface)
	{
		handler.gameView.activity.finish();
	}
}
