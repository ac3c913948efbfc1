/*
 * Handles the continue button shown after a level ends. In mode 0 it moves to the next level, and
 * in mode 1 to another random level, until the level index reaches that mode's last value. Past
 * that point it switches the view to the win screen instead. The win screen's two buttons and
 * three bitmaps are created only if they are not there yet, so a repeated win reuses them. It ends
 * by clearing the view's idle flag so the render loop draws the new state at once.
 */
package com.dalranix.game;

import android.content.DialogInterface;
import android.graphics.BitmapFactory;

import com.dalranix.mystict.R;
import com.dalranix.score.GameInfo;
import com.dalranix.ui.BitmapButton;

final class ContinueListener implements DialogInterface.OnClickListener {
	final GameView view;

	ContinueListener( GameView gameView ) {
		view = gameView;
	}

	@Override
	public final void onClick( DialogInterface dialog, int which ) {
		switch ( view.mode ) {
		case 0:
			// Story mode advances while level is below GameInfo.levelCount - 1.
			if ( view.levelManager.level < GameInfo.levelCount - 1 ) {
				view.startLevel( true );
				break;
			}
			// win screen state
			view.state = GameView.STATE_WIN;
			// Drives drawFrame's 10-frame unfold.
			view.fadeFrames = 10;
			if ( view.menuButton == null ) {
				// setPosition takes the button's center. With screenWidth 480 and a 200 px wide
				// bitmap the center x is 135, so the button spans 35 to 235 and stops 5 px short
				// of the center line.
				view.menuButton = new BitmapButton( view.activity, "button",
						view.getResources( ).getString( R.string.btn_menu ) );
				view.menuButton.setPosition( GameView.screenWidth / 2
						- view.menuButton.getWidth( ) / 2 - 5,
						GameView.screenHeight - view.menuButton.getHeight( )
								- 10 );
			}
			if ( view.moreGameButton == null ) {
				// Mirrors the menu button: on the same 480 px screen a 200 px bitmap is centered
				// at 345 and spans 245 to 445, leaving a 10 px gap between the two buttons.
				view.moreGameButton = new BitmapButton(
						view.activity,
						"button",
						view.getResources( ).getString(
								R.string.btn_moregame ) );
				view.moreGameButton.setPosition( GameView.screenWidth / 2
						+ view.moreGameButton.getWidth( ) / 2 + 5,
						GameView.screenHeight
								- view.moreGameButton.getHeight( ) - 10 );
			}
			// Each bitmap drawFrame uses for the win frame is decoded once and kept on the view.
			if ( view.finalBox == null )
				view.finalBox = BitmapFactory.decodeResource(
						view.getResources( ), R.drawable.box_final );
			if ( view.winBanner == null )
				view.winBanner = BitmapFactory.decodeResource(
						view.getResources( ), R.drawable.win );
			if ( view.winText == null )
				view.winText = BitmapFactory.decodeResource(
						view.getResources( ), R.drawable.text );
			break;
			case 1:
				// Timed mode keeps picking random levels while level is below levelCount +
				// startCount - 1.
				if ( view.levelManager.level < GameInfo.levelCount + GameInfo.startCount - 1 ) {
					 // restartLevel(true) does not clear the board's used-level record before
					 // picking the next random level.
					 view.restartLevel( true );
					break;
				}
				// win screen state
				view.state = GameView.STATE_WIN;
				view.fadeFrames = 10;
				if ( view.menuButton == null ) {
					view.menuButton = new BitmapButton( view.activity, "button",
							view.getResources( ).getString( R.string.btn_menu ) );
					view.menuButton.setPosition( GameView.screenWidth / 2
							- view.menuButton.getWidth( ) / 2 - 5,
							GameView.screenHeight - view.menuButton.getHeight( )
									- 10 );
				}
				if ( view.moreGameButton == null ) {
					view.moreGameButton = new BitmapButton(
							view.activity,
							"button",
							view.getResources( ).getString(
									R.string.btn_moregame ) );
					view.moreGameButton.setPosition( GameView.screenWidth / 2
							+ view.moreGameButton.getWidth( ) / 2 + 5,
							GameView.screenHeight
									- view.moreGameButton.getHeight( ) - 10 );
				}
				if ( view.finalBox == null )
					view.finalBox = BitmapFactory.decodeResource(
							view.getResources( ), R.drawable.box_final );
				if ( view.winBanner == null )
					view.winBanner = BitmapFactory.decodeResource(
							view.getResources( ), R.drawable.win );
				if ( view.winText == null )
					view.winText = BitmapFactory.decodeResource(
							view.getResources( ), R.drawable.text );
				break;
		}
		// Runs for every mode value; any mode other than 0 or 1 changes nothing else.
		view.clearIdle( );
	}
}
