/*
 * Resumes the game view when a dialog using this listener is cancelled, so play continues after
 * that dismissal.
 */
package com.dalranix.game;

import android.content.DialogInterface;

//对话框的监听器,在这里对话框的监听器为取消时调用的监听器
final class GameCancelListener implements DialogInterface.OnCancelListener {
	final GameView gameView;

	GameCancelListener(GameView gameView) {
		this.gameView = gameView;
	}

	public final void onCancel(DialogInterface dialog) {
		gameView.resume();
	}
}
