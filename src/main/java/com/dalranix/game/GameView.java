/*
 * A SurfaceView that runs one puzzle session. surfaceCreated reads the real screen size, scales
 * the themed background, places four rotatable tokens, and starts a timer task and a render
 * thread. The render thread's run loop steps a state machine (tokens animating, play, fade after a
 * solved board, win screen, time up) and then draws with drawFrame. onTouch on the UI thread only
 * records taps, reorders tokens and clears the idle flag; the loop acts on these on its next pass.
 * Results leave as Handler messages, and dialog listeners call back into startLevel, restartLevel
 * and resume.
 */
package com.dalranix.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.dalranix.audio.SoundManager;
import com.dalranix.mystict.GridMenuActivity;
import com.dalranix.mystict.MainMenuActivity;
import com.dalranix.mystict.R;
import com.dalranix.pages.Board;
import com.dalranix.panel.RotatablePanel;
import com.dalranix.score.ScoreStore;
import com.dalranix.score.ThemeInfo;
import com.dalranix.score.ThemeManager;
import com.dalranix.ui.BitmapButton;
import com.dalranix.ui.VibrationHelper;

import java.util.Timer;
import java.util.TimerTask;

public final class GameView extends SurfaceView implements
		GestureDetector.OnGestureListener, SurfaceHolder.Callback, View.OnTouchListener, Runnable
{

	/**
	 * Created in surfaceCreated and cancelled in surfaceDestroyed. timerTask is also the monitor
	 * resume() notifies, so resume, startLevel and restartLevel need surfaceCreated to have run
	 * first.
	 */
	private Timer timer;

	private TimerTask timerTask;

	/**
	 * Defaults until surfaceCreated overwrites both with the view's measured size. They are
	 * static, so every reader sees the last created surface's size.
	 */
	public static int screenWidth = 480;

	public static int screenHeight = 800;

	private boolean running = false;

	private Thread renderThread;

	private boolean surfaceReady = false;

	/**
	 * Gap in pixels passed to collideWith when a selected token is checked against the others.
	 */
	private int spacing = 10;

	/**
	 * Index 0 is the top token. drawFrame paints from the last index down to 0, and onTouch swaps
	 * a touched token into slot 0, so that token is drawn last and hit-tested first.
	 */
	public RotatablePanel[] tokens = new RotatablePanel[4];

	/**
	 * Time of the last release during play, or -1 when no check is pending. run judges the board
	 * once tapHoldMillis have passed since it, and a new press resets it to -1, cancelling the
	 * check.
	 */
	private long lastTapTime = -1;

	private BitmapButton turnButton;

	private BitmapButton soundButton;

	/**
	 * waiting is set by pause, by a solved board and by time up, and cleared by resume. destroyed
	 * is set once surfaceDestroyed has released resources.
	 */
	boolean waiting, destroyed;

	private Bitmap background = null;

	Bitmap finalBox = null, winBanner = null, winText = null;

	/**
	 * countdown stays -1 when no countdown image should show. In mode 1 the run loop ends the
	 * round when elapsed equals limit.
	 */
	int countdown = -1, initialLimit = 45, initialCount = 8, count = initialCount, limit = initialLimit;

	private Bitmap timerBackground = null;

	int elapsed = 0, seconds = 0, minutes = 0;

	private int fadeAlpha = 255;

	private int tapHoldMillis = 800;

	BitmapButton menuButton, moreGameButton;

	/**
	 * The run loop also sets state to 5 when timed play runs out. That value matches no constant
	 * and gets only the default branch, so frames are still drawn.
	 */
	static final byte STATE_IDLE = 0, STATE_PLAY = 1,

	STATE_PAUSED = 2, STATE_FINISH = 3, STATE_WIN = 4;

	byte state = STATE_IDLE;

	/**
	 * Milliseconds slept after each frame; reset to 15 at the top of every pass and raised to 30
	 * on the win screen.
	 */
	int frameDelay = 15;

	byte fadeFrames = 0;

	/**
	 * -1 until the win text first appears, then the text's current top y while it slides up.
	 */
	int slideY = -1;

	DialogInterface.OnClickListener continueListener = new ContinueListener(
			this ),

	restartListener = new RestartListener( this ),

	desktopListener = new ExitListener( this ),

	emptyListener = new NoOpListener( this ),

	menuListener = new MenuListener( this );

	/**
	 * Receives what 0 when a level is solved in mode 0, 3 when one is solved in mode 1, and 4 on
	 * time up.
	 */
	Handler handler = new GameMessageHandler( this );

	int mode;

	/**
	 * Loaded only in mode 1. In mode 0 it stays null, but drawFrame's countdown >= 0 test fails
	 * first on countdown -1, so the array is not read.
	 */
	private Bitmap[] countdownImages;

	private SurfaceHolder holder;

	private GestureDetector gestureDetector;

	private Paint paint;

	public Board levelManager;

	/**
	 * pendingSelect asks the next play pass to check the selected token for overlaps. idle is set
	 * after every frame and lets the loop sleep; whoever clears it asks for another frame.
	 */
	private boolean pendingSelect = false, idle = false;

	Activity activity;

	private AlertDialog pauseDialog;

	private int textColor;

	/**
	 * Creates the tokens and buttons only on first use, then on every call moves the tokens back
	 * to fixed spots and resets them. The right-column x values use screenWidth, so with a 480 px
	 * screen the tokens sit at x 100 and 380.
	 */
	private void layoutTokens( )
	{
		if ( tokens[0] == null )
		{
			tokens[0] = new RotatablePanel( this, 0 );
		}
		if ( tokens[1] == null )
		{
			tokens[1] = new RotatablePanel( this, 2 );
		}
		if ( tokens[2] == null )
		{
			tokens[2] = new RotatablePanel( this, 1 );
		}
		if ( tokens[3] == null )
		{
			tokens[3] = new RotatablePanel( this, 3 );
		}
		if ( turnButton == null )
		{
			turnButton = new BitmapButton( getContext( ), "button_turn" );
		}
		if ( soundButton == null )
		{
			soundButton = new BitmapButton( getContext( ), "sound",
					SoundManager.getInstance( ).isMuted( ) );
		}

		tokens[0].setCenter( 100, 250 );
		tokens[1].setCenter( screenWidth - 100, 150 );
		tokens[2].setCenter( 100, 600 );
		tokens[3].setCenter( screenWidth - 100, 450 );

		tokens[0].reset( );
		tokens[1].reset( );
		tokens[2].reset( );
		tokens[3].reset( );

		// The turn button is centered horizontally, with its bottom edge 20 px above the screen
		// bottom.
		turnButton.setPosition( screenWidth / 2, screenHeight
				- turnButton.getHeight( ) / 2 - 20 );

		// With screenWidth 480 and a 60 px bitmap the center x is 425, so the button spans 395 to
		// 455.
		soundButton.setPosition( screenWidth - soundButton.getWidth( ) + 5, 35 );
	}

	/**
	 * Used in mode 1. Returning to STATE_IDLE makes the render loop wait for the tokens' reset
	 * animation before play. With recordHistory false the used-level record is cleared before the
	 * random pick. Then elapsed is zeroed and the timer task woken.
	 */
	public final void restartLevel( boolean recordHistory )
	{
		state = STATE_IDLE;
		layoutTokens( );
		if ( recordHistory )
		{
			levelManager.setLevel( levelManager.pickRandomLevel( ) );
		}
		else
		{
			levelManager.clearUsedLevels( );
			levelManager.setLevel( levelManager.pickRandomLevel( ) );
		}
		elapsed = 0;
		resume( );
		fadeAlpha = 255;
		idle = false;
	}

	public GameView( Activity activity, int mode, int startLevel )
	{
		super( activity );
		this.activity = activity;
		this.mode = mode;
		holder = this.getHolder( );
		holder.addCallback( this );
		this.setOnTouchListener( this );
		this.setLongClickable( true );
		this.setKeepScreenOn( true );

		gestureDetector = new GestureDetector( this );
		gestureDetector.setIsLongpressEnabled( true );
		paint = new Paint( );

		levelManager = new Board( this, startLevel );

		this.setFocusable( true );
		this.setFocusableInTouchMode( true );

		// build pause dialog
		AlertDialog.Builder b = new AlertDialog.Builder( getContext( ) );
		b.setTitle( R.string.pause );
		b.setMessage( R.string.pauseTips );
		b.setPositiveButton( R.string.btn_menu, menuListener );
		b.setNeutralButton( R.string.btn_desktop, desktopListener );
		b.setIcon( R.drawable.pause );
		b.setCancelable( true );
		pauseDialog = b.create( );
		pauseDialog.setOnCancelListener( new GameCancelListener( this ) );

		ThemeInfo themeInfo = ThemeManager.instance.getSelectedTheme( );
		// The theme indexes pick drawables by name: backgroundIndex 2 loads "bg2", and timerIndex
		// 1 loads "timer_bg1".
		int id = getResources( ).getIdentifier( "bg" + themeInfo.backgroundIndex,
				"drawable", getContext( ).getPackageName( ) );
		background = BitmapFactory.decodeResource( getResources( ), id );
		id = getResources( ).getIdentifier( "timer_bg" + themeInfo.timerIndex,
				"drawable", getContext( ).getPackageName( ) );
		timerBackground = BitmapFactory.decodeResource( getResources( ), id );
		textColor = themeInfo.color;
		switch ( mode )
		{
			case 0 :
				break;
			// Timed mode loads countdown_0 to countdown_3, and drawFrame draws the one that
			// countdown indexes; the 4 before the timer's first tick draws none.
			case 1 :
				countdown = 4;
				countdownImages = new Bitmap[countdown];
				for ( int i = 0; i < countdownImages.length; i++ )
				{
					id = this.getResources( )
							.getIdentifier( "countdown_" + i, "drawable",
									activity.getPackageName( ) );
					countdownImages[i] = BitmapFactory.decodeResource(
							getResources( ), id );
				}
				break;
		}
	}

	/**
	 * Used in mode 0. resume true loads nextLevel(), and false calls the board's reset instead.
	 * Like restartLevel, it returns to STATE_IDLE, zeroes elapsed and restores full token alpha.
	 */
	public final void startLevel( boolean resume )
	{

		state = STATE_IDLE;
		layoutTokens( );
		if ( resume )
		{
			levelManager.setLevel( levelManager.nextLevel( ) );
		}
		else
		{
			levelManager.reset( );
		}
		idle = false;
		elapsed = 0;
		resume( );
		fadeAlpha = 255;

	}

	/**
	 * Saves the tokens' state through the board and returns true in every case.
	 */
	public final boolean submit( )
	{
		levelManager.saveProgress( tokens );
		return true;
	}

	/**
	 * waiting is set even when no dialog appears. The dialog shows only during play, only while
	 * the activity is not finishing, and not a second time while already showing.
	 */
	public final void pause( )
	{
		waiting = true;
		if ( state == STATE_PLAY && !activity.isFinishing( ) )
		{
			if ( !pauseDialog.isShowing( ) )
			{
				pauseDialog.show( );
			}
		}
	}

	@Override
	public final void surfaceChanged( SurfaceHolder holder, int format, int width,
			int height )
	{
	}

	@Override
	public final void surfaceCreated( SurfaceHolder holder )
	{
		screenWidth = this.getWidth( );
		screenHeight = this.getHeight( );
		Board.initCenter( );
		// The background is scaled only when the screen is wider or taller than it. It is then
		// stretched to exactly the screen size and the old bitmap recycled; a larger bitmap is
		// drawn unscaled from the top left.
		if ( screenWidth > background.getWidth( ) ||
			 screenHeight > background.getHeight( ) )
		{
			Bitmap b = Bitmap.createScaledBitmap( background, screenWidth,
					screenHeight, true );
			background.recycle( );
			background = b;
		}

		running = true;
		layoutTokens( );
		// Mode 1 starts in STATE_PAUSED, a state the run loop only draws and never leaves by
		// itself.
		switch ( mode )
		{
			case 0 :
				state = STATE_IDLE;
				break;
			case 1 :
				state = STATE_PAUSED;
				break;
		}
		levelManager.loadLevel( );
		// A delay of 0 runs the task once, at once, on the timer's own thread.
		timer = new Timer( );
		timerTask = new GameTimerTask( this );
		timer.schedule( timerTask, 0 );
		renderThread = new Thread( this );
		renderThread.start( );
		surfaceReady = true;
		Log.i( "", "> created!" );
	}

	public final void reset( )
	{
		state = STATE_IDLE;
	}

	@Override
	public final void run( )
	{
		// Each pass steps the state machine, draws one frame when a canvas is available, then
		// sleeps. Any exception while stepping or drawing ends the loop.
		while ( running )
		{
			frameDelay = 15;
			try
			{
				Canvas canvas;
				switch ( state )
				{
					case STATE_IDLE :
						// wait until the tokens stop animating
						boolean keepRunning = false;
						for ( int i = 0; i < tokens.length; i++ )
						{
							// All four tokens are stepped every pass. Play starts on the first
							// pass where none reports more animation.
							if ( tokens[i].animateStep( ) )
							{
								keepRunning = true;
							}
						}
						if ( !keepRunning )
						{
							state = STATE_PLAY;
						}
						else
						{
							idle = false;
						}
						break;

					case STATE_PLAY :
						if ( pendingSelect )
						{
							for ( int i = 0; i < tokens.length; i++ )
							{
								// Only the first token in touch state 1 is checked. It is tested
								// against the board's pieces first; only if it is clear is it
								// compared with the other tokens, stopping at the first collision.
								if ( tokens[i].getTouchState( ) == 1 )
								{
									// check if collides with layout
									if ( !levelManager.hitsPiece( tokens[i] ) )
									{
										for ( int j = 0; j < tokens.length; j++ )
										{
											if ( i == j )
											{
												continue;
											}
											if ( tokens[j].collideWith(
													tokens[i], spacing ) )
											{
												break;
											}
										}
									}
									break;
								}
							}
							pendingSelect = false;
						}

						if ( lastTapTime > 0 )
						{
							if ( System.currentTimeMillis( ) - lastTapTime >= tapHoldMillis )
							{
								// A release at 1000 ms is judged on the first pass at or after
								// 1800 ms. lastTapTime returns to -1 whether or not the board
								// matched, so each release gets one check.
								if ( levelManager.matchesTarget( tokens ) )
								{
									// FINISHED LEVEL!!
									Log.e( null,
											"you have finished the level !!!" );
									levelManager.recolor( );
									ScoreStore.saveLevelScore( levelManager
											.level, elapsed,
											getContext( ) );
									for ( int i = 0; i < tokens.length; i++ )
									{
										tokens[i].disable( );
									}
									state = STATE_FINISH;
									waiting = true;
									idle = false;
								}
								lastTapTime = -1;
							}
						}
						if ( mode == 1 &&
							 elapsed == limit )
						{
							// Leaving STATE_PLAY at once means the save, message and sound below
							// happen once.
							state = 5;
							// save score

							// show time up
							ScoreStore.saveTimedScore(
									levelManager.usedLevelCount( ), activity );
							Message msg = new Message( );
							msg.what = 4;
							handler.sendMessage( msg );
							waiting = true;

							SoundManager.getInstance( ).playEffect( "timeover" );
						}
						break;
					case STATE_FINISH :
						// Fading from 255 in steps of 10 takes 26 passes: after 25 it is 5, and
						// the 26th takes it to -5, which is clamped to 0 when the message is sent.
						fadeAlpha -= 10;
						if ( fadeAlpha <= 0 )
						{
							SoundManager.getInstance( ).playEffect( "finish" );
							fadeAlpha = 0;
							Message msg = new Message( );
							switch ( mode )
							{
								case 0 :
									msg.what = 0;
									break;
								case 1 :
									msg.what = 3;
									break;
							}
							handler.sendMessage( msg );
						}
						else
						{
							// While still fading, clearing idle keeps frames coming. After the
							// message, idle stays set, so the loop goes to sleep.
							idle = false;
						}
						for ( int i = 0; i < tokens.length; i++ )
						{
							tokens[i].setAlpha( fadeAlpha );
						}
						break;
					case STATE_WIN :
						frameDelay = 30;
						break;
					default :
						break;
				}
				canvas = holder.lockCanvas( );
				if ( canvas != null )
				{
					drawFrame( canvas );
					holder.unlockCanvasAndPost( canvas );
				}
			}
			catch ( Exception e )
			{
				running = false;
				e.printStackTrace( );
			}
			try
			{
				// Sleeps in 10 ms steps while nothing has asked for a frame and the surface is
				// there. A pending tap keeps the loop awake so the hold check can fire.
				while ( running && idle && lastTapTime < 0 )
				{
					Thread.sleep( 10 );
				}
				idle = true;
				Thread.sleep( frameDelay );
			}
			catch ( InterruptedException e )
			{
				running = false;
				Thread.interrupted( );
				e.printStackTrace( );
			}
		}
		Log.i( "", "> thread out!" );
	}

	private void drawFrame( Canvas canvas )
	{

		// draw BG
		canvas.drawColor( Color.GRAY );
		canvas.drawBitmap( background, 0, 0, paint );
		// The win screen replaces the board, tokens, buttons, timer and countdown.
		if ( state != STATE_WIN )
		{
			levelManager.draw( canvas );
			// draw tokens
			for ( int i = tokens.length - 1; i >= 0; i-- )
			{
				tokens[i].draw( canvas, true );
			}
			// turn button
			turnButton.draw( canvas, paint );
			soundButton.draw( canvas, paint );

			// draw timer
			if ( mode == 1 &&
				 limit - elapsed <= 10 )
			{
				// In mode 1 the time turns red once 10 seconds or fewer remain, for example with
				// limit 45 and elapsed 35.
				paint.setColor( Color.RED );
			}
			else
			{
				paint.setColor( textColor );
			}
			paint.setTextSize( 30 );
			paint.setTypeface( Typeface.SERIF );
			paint.setAntiAlias( true );
			// Zero-pads to two digits, so 3 minutes 7 seconds shows as 03:07.
			String mStr = minutes < 10 ? "0" + minutes : minutes + "";
			String sStr = seconds < 10 ? "0" + seconds : seconds + "";
			canvas.drawBitmap( timerBackground, 0, 10, null );
			canvas.drawText( mStr + ":" + sStr, 23, 50, paint );
			// draw countdown
			if ( countdown >= 0 && countdown < countdownImages.length )
			{
				canvas.drawBitmap( countdownImages[countdown], screenWidth / 2
						- countdownImages[countdown].getWidth( ) / 2,
						screenHeight / 2
								- countdownImages[countdown].getHeight( ) / 2,
						null );
			}
		}
		else
		{// win
			// ContinueListener creates both buttons before decoding finalBox, so they exist once
			// finalBox is set.
			if ( finalBox != null )
			{
				menuButton.draw( canvas, paint );
				moreGameButton.draw( canvas, paint );

				if ( fadeFrames > 0 )
				{
					// This scale is not undone, so the box grows from flat: fadeFrames 10 gives
					// scale 0, 5 gives 0.5 and 1 gives 0.9. The buttons are drawn before it and
					// stay full size.
					canvas.scale( 1, ( 10 - fadeFrames ) / 10f );
				}
				canvas.drawBitmap( finalBox, screenWidth / 2
						- finalBox.getWidth( ) / 2, screenHeight / 2
						- finalBox.getHeight( ) / 2 - 50, null );
				if ( fadeFrames <= 0 )
				{
					// The text starts at screenHeight/2 + 120 and rises 1 px per frame. With
					// height 800 and a 300 px box it starts at 520 and stops at 350 after 170
					// frames.
					if ( slideY == -1 )
					{
						slideY = screenHeight / 2 + 80 + 40;
						idle = false;
					}
					else if ( slideY > screenHeight / 2 - finalBox.getHeight( )
							/ 2 + 80 + 20 )
					{
						slideY--;
						idle = false;
					}
					canvas.save( );
					// The clip ends at the text's starting line, so the text appears to rise out
					// of that edge.
					canvas.clipRect( 0, 0, screenWidth, screenHeight / 2 + 120 );
					canvas.drawBitmap( winText, screenWidth / 2
							- winText.getWidth( ) / 2, slideY, null );
					canvas.restore( );

					// The banner's bottom edge is at screenHeight/2 plus half the box height, 50
					// px below the box, which is drawn 50 px higher.
					canvas.drawBitmap( winBanner, 0, screenHeight / 2
							+ finalBox.getHeight( ) / 2 - winBanner.getHeight( ),
							null );
				}
				else
				{
					fadeFrames--;
					idle = false;
				}
			}
		}
	}

	public static void noop( )
	{
	}

	@Override
	public final boolean onDown( MotionEvent e )
	{
		Log.e( "", "onDown" );
		return false;
	}

	@Override
	public final boolean onFling( MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY )
	{
		Log.e( "", "onFling" );
		return false;
	}

	@Override
	public final void onLongPress( MotionEvent e )
	{
	}

	@Override
	public final boolean onScroll( MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY )
	{
		Log.e( "", "onScroll" );
		return false;
	}

	@Override
	public final void onShowPress( MotionEvent e )
	{

	}

	@Override
	public final boolean onSingleTapUp( MotionEvent e )
	{
		return false;
	}

	@Override
	public final void surfaceDestroyed( SurfaceHolder holder )
	{
		running = false;
		// The bitmaps and the board below go only once the render thread has left its loop.
		try
		{
			renderThread.join( );
		}
		catch ( InterruptedException e )
		{
			e.printStackTrace( );
		}
		// The grid menu refreshes unless it is finishing, and the main menu's view drops its
		// drawing.
		if ( GridMenuActivity.getInstance( ) != null &&
			 !GridMenuActivity.getInstance( ).isFinishing( ) )
		{
			GridMenuActivity.getInstance( ).refresh( );
		}
		if ( MainMenuActivity.getInstance( ) != null )
		{
			MainMenuActivity.getInstance( ).getMenuView( ).clearDrawing( );
		}
		if ( background != null )
		{
			background.recycle( );
		}
		if ( countdownImages != null )
		{
			for ( int i = 0; i < countdownImages.length; i++ )
			{
				countdownImages[i].recycle( );
			}
		}
		if ( timer != null )
		{
			timer.cancel( );
		}
		if ( timerTask != null )
		{
			timerTask.cancel( );
		}
		// Losing the surface ends the game: the board is released and the activity finished.
		destroyed = true;

		levelManager.release( );
		activity.finish( );

		Log.i( "", "> destroyed!" );
	}

	@Override
	public final boolean onTouch( View v, MotionEvent e )
	{
		// Before surfaceCreated nothing is handled, and false reports the touch as not consumed.
		if ( surfaceReady )
		{
			// The sound button works in every state, and acts on a release inside it.
			if ( soundButton.handleTouch( activity, e ) == MotionEvent.ACTION_UP )
			{
				// The new toggle state goes straight to setMusicEnabled along with the background
				// track.
				SoundManager.getInstance( ).setMusicEnabled(
						soundButton.isToggled( ), R.raw.bg02 );
				SoundManager.getInstance( ).playEffect( "button" );
			}
			if ( state == STATE_WIN )
			{
				if ( menuButton != null )
				{
					// Releasing the menu button finishes the game and, when present, the grid
					// menu.
					if ( menuButton.handleTouch( activity, e ) == MotionEvent.ACTION_UP )
					{
						activity.finish( );
						if ( GridMenuActivity.getInstance( ) != null )
						{
							GridMenuActivity.getInstance( ).finish( );
						}
					}
				}
				if ( moreGameButton != null )
				{
					moreGameButton.handleTouch( activity, e );
				}
				idle = false;
				return super.onTouchEvent( e );
			}
			else if ( state == STATE_PLAY )
			{
				// else check turn button
				int ret = turnButton.handleTouch( activity, e );

				// then check pieces
				for ( int i = 0; i < tokens.length; i++ )
				{
					// ACTION_UP means the turn button was released inside. ret is offered to each
					// token until one claims the event.
					if ( ret == MotionEvent.ACTION_UP )
					{
						VibrationHelper.vibrateFor( activity, 10 );
					}
					// A token that claims the event stops the loop, so later tokens never see it.
					if ( tokens[i].onTouch( e, ret ) )
					{
						// bring the touched token to the front
						if ( i != 0 )
						{
							RotatablePanel src = tokens[0];
							tokens[0] = tokens[i];
							tokens[i] = src;
						}
						break;
					}
				}
				// A new press cancels any pending hold check, and a release during play starts
				// one.
				if ( e.getAction( ) == MotionEvent.ACTION_DOWN )
				{
					lastTapTime = -1;
				}
				else if ( e.getAction( ) == MotionEvent.ACTION_UP )
				{
					if ( state == STATE_PLAY )
					{
						lastTapTime = System.currentTimeMillis( );
					}
				}
				idle = false;
				return super.onTouchEvent( e );
			}
			return super.onTouchEvent( e );
		}
		return false;

	}

	@Override
	public final boolean onKeyDown( int keyCode, KeyEvent event )
	{
		super.onKeyDown( keyCode, event );
		switch ( keyCode )
		{
			case KeyEvent.KEYCODE_VOLUME_DOWN :
			case KeyEvent.KEYCODE_VOLUME_UP :
				AudioManager mgr = (AudioManager) activity
						.getSystemService( Context.AUDIO_SERVICE );
				// The ring stream's volume index, not the music stream's, is passed to
				// SoundManager.
				float val = mgr.getStreamVolume( AudioManager.STREAM_RING );
				SoundManager.getInstance( ).setVolume( val );
				break;

			case KeyEvent.KEYCODE_BACK :
				// Back opens the pause dialog during play; in other states it only sets waiting.
				pause( );
				break;
			default :
				break;
		}
		return super.onKeyDown( keyCode, event );
	}

	@Override
	public final boolean onKeyUp( int keyCode, KeyEvent event )
	{
		return super.onKeyUp( keyCode, event );
	}

	public final void requestSelection( )
	{
		// Read and cleared by the next STATE_PLAY pass of the render loop.
		pendingSelect = true;
	}

	public final void clearIdle( )
	{
		idle = false;
	}

	public final void resume( )
	{
		waiting = false;
		// notify needs the monitor's lock, hence the synchronized block. It wakes one thread
		// waiting on timerTask.
		synchronized ( timerTask )
		{
			timerTask.notify( );
		}
	}
}
