/*
 * Exit button handler. It finishes the grid menu and main menu activities when their instances
 * exist, then the game activity, so leaving does not fall back to either menu.
 */
package com.dalranix.game;

import android.content.DialogInterface;

import com.dalranix.mystict.GridMenuActivity;
import com.dalranix.mystict.MainMenuActivity;

final class ExitListener implements DialogInterface.OnClickListener
{
	final GameView view;
    ExitListener(GameView gameView) {
        view = gameView;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        if ( GridMenuActivity.getInstance( ) != null )
        {
            GridMenuActivity.getInstance( ).finish( );
        }
        if ( MainMenuActivity.getInstance( ) != null )
        {
            MainMenuActivity.getInstance( ).finish( );
        }
        view.activity.finish( );
    }
}
