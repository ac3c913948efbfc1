/*
 * Closes the game activity, reached through the handler's game view, when a dialog using this
 * listener is cancelled.
 */
package com.dalranix.game;

import android.content.DialogInterface;

final class FinishCancelListener implements DialogInterface.OnCancelListener
{
	final GameMessageHandler handler;

	FinishCancelListener(GameMessageHandler handler)
	{
		this.handler = handler;
	}

	public final void onCancel(DialogInterface dialog)
	{
		handler.gameView.activity.finish();
	}
}
