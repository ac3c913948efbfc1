/*
 * Restart button handler. Mode 0 calls startLevel(false), resetting the board, and mode 1 calls
 * restartLevel(false), clearing used levels before a new random pick.
 */
package com.dalranix.game;

import android.content.DialogInterface;

final class RestartListener implements DialogInterface.OnClickListener
{
	final GameView view;
    RestartListener(GameView gameView) {
        view = gameView;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
    	switch(view.mode)
    	{
    	case 0:
    		view.startLevel(false);
    		break;
    	case 1:
    		view.restartLevel(false);
    		break;
    	}
    }

}
