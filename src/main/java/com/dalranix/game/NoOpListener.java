/*
 * Dialog click handler with no action; pressing its button only dismisses the dialog, as
 * AlertDialog buttons do.
 */
package com.dalranix.game;

import android.content.DialogInterface;

final class NoOpListener implements DialogInterface.OnClickListener
{
	final GameView view;
    NoOpListener(GameView gameView) {
        view = gameView;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
    }
}
