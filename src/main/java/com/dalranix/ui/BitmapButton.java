/*
 * A touchable bitmap button loaded from two drawables, name_up and name_down. It works in one of
 * three modes: 0 plain, 1 with a text label, 2 a toggle that shows the down image while on.
 * setPosition must run before handleTouch or draw, because it builds the hit rectangle both use.
 * handleTouch swaps the shown image and reports the touch action, and draw paints that image and
 * any label.
 */
package com.dalranix.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.dalranix.audio.SoundManager;

public final class BitmapButton
{

	private Bitmap upBitmap;

	private Bitmap downBitmap;

	private Bitmap currentBitmap;

	private boolean toggled = false;

	private int posX, posY;

	private Rect bounds;

	boolean pressed = false;

	private String label;
	private byte mode;
	/**
	 * This constructor and the toggle one set mode before loadImages so the first image matches.
	 * The two-argument one sets mode 0 afterwards, which is the field's default anyway.
	 */
	public BitmapButton( Context context, String name, String label )
	{
		this.label = label;
		mode = 1;
		loadImages( context, name );
	}

	public BitmapButton( Context context, String name )
	{
		loadImages( context, name );
		mode = 0;
	}
	public BitmapButton( Context context, String name ,boolean switchButton)
	{
		this.toggled = switchButton;
		mode = 2;
		loadImages( context, name );
	}
	/**
	 * Any failure while loading is swallowed, and the images keep whatever values they had.
	 */
	private void loadImages( Context context, String name )
	{
		int resId;
		try
		{
			resId = context.getResources( ).getIdentifier( name + "_up",
					"drawable", context.getPackageName( ) );
			upBitmap = BitmapFactory
					.decodeResource( context.getResources( ), resId );

			resId = context.getResources( ).getIdentifier( name + "_down",
					"drawable", context.getPackageName( ) );
			downBitmap = BitmapFactory
					.decodeResource( context.getResources( ), resId );
			if(mode==2)
			{
				currentBitmap = toggled?downBitmap:upBitmap;
			}
			else
			{
				currentBitmap = upBitmap;
			}
		}
		catch ( Exception e )
		{
		}
	}

	/**
	 * Edges are inclusive, so a touch exactly on the right or bottom border still counts.
	 */
	public static boolean containsPoint( float x, float y, Rect bound )
	{
		if ( x >= bound.left && x <= bound.right )
		{
			if ( y >= bound.top && y <= bound.bottom )
			{
				return true;
			}
		}
		return false;
	}

	// returns the touch action (0 down, 1 up) or -1 when outside the button
	public final int handleTouch(Context context, MotionEvent e)
	{
		// pressed lasts only for the event that set it, because every call clears it first.
		pressed = false;
		if (BitmapButton.containsPoint(e.getX(), e.getY(), bounds))
		{
			switch (e.getAction())
			{

			case MotionEvent.ACTION_DOWN:
				// Plain and labeled buttons show the down image and give a sound and a 5 ms
				// vibration on press. A toggle gives no press feedback and changes only on
				// release.
				if (this.mode != 2)
				{
					currentBitmap = downBitmap;
					SoundManager.getInstance().playEffect("button");
					VibrationHelper.vibrateFor(context, 5);
				}
				pressed = true;
				break;
			case MotionEvent.ACTION_UP:
				if (mode == 2)
				{
					toggled = !toggled;
					currentBitmap = toggled ? downBitmap : upBitmap;
					break;
				}
				currentBitmap = upBitmap;
				break;
			}
			// The raw action is returned, so a move inside the button returns ACTION_MOVE as well.
			return e.getAction();
		}
		// A touch outside, such as a finger dragged off, restores the up image for non-toggle
		// buttons; a toggle keeps its state.
		if (mode != 2)
		{
			currentBitmap = upBitmap;
		}
		return -1;
	}

	public final void setPosition( int x, int y )
	{
		posX = x;
		posY = y;
		// (x, y) is the center: a 100 by 40 bitmap at (240, 700) gets bounds 190, 680, 290, 720.
		int l = x - currentBitmap.getWidth( ) / 2;
		int t = y - currentBitmap.getHeight( ) / 2;
		int r = currentBitmap.getWidth( ) / 2 + x;
		int b = currentBitmap.getHeight( ) / 2 + y;
		bounds = new Rect( l, t, r, b );
	}

	public final void draw( Canvas canvas, Paint paint )
	{
		canvas.drawBitmap( currentBitmap, bounds.left, bounds.top, null );
		paint.setTextSize( 30 );
		if(label!=null)
		{
			paint.setTextAlign( Align.CENTER );
			int offset = 9;
			// An unpressed label gets a gray copy 2 px right and 1 px lower as a shadow. A pressed
			// label drops 1 px and has no shadow.
			if(pressed)
			{
				offset = 10;
			}
			else
			{
				paint.setColor( Color.GRAY );
				canvas.drawText( label, bounds.centerX()+2, bounds.centerY()+9+1, paint );
				paint.setAlpha( 150 );
			}
			paint.setColor( Color.BLACK );
			canvas.drawText( label, bounds.centerX(), bounds.centerY()+offset, paint );
			// The shared paint is reset after a label, so callers set color and size again before
			// their own text.
			paint.reset( );
		}
	}

	public final boolean isToggled( )
	{
		return toggled;
	}
	public final int getWidth()
	{
		return currentBitmap.getWidth();
	}
	public final int getHeight()
	{
		return currentBitmap.getHeight();
	}
}
