/*
 * Pause-dialog menu button: finishes only the game activity, leaving any menu activities open.
 */
package com.dalranix.game;

import android.content.DialogInterface;

final class MenuListener implements DialogInterface.OnClickListener
{
	final GameView view;
    MenuListener(GameView gameView) {
        view = gameView;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
    	view.activity.finish( );
    }
}
