/*
 * Closes the game activity, reached through the handler's game view, when any button of its dialog
 * is clicked; which is ignored.
 */
package com.dalranix.game;

import android.content.DialogInterface;

//对话框的点击监听器
final class FinishClickListener implements DialogInterface.OnClickListener
{
	final GameMessageHandler handler;

	FinishClickListener(GameMessageHandler handler)
	{
		this.handler = handler;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		handler.gameView.activity.finish();
	}
}
