/*
 * Draws the main menu on a SurfaceView from its own render thread and turns touches into menu
 * actions. Touch callbacks set shared fields (press flags, targetIndex, scrollOffset, textOffset)
 * and clear frameDone. The render loop in run reads them, steps the slide animation and copies
 * targetIndex into selectedIndex, so the four-item carousel slides to the chosen item.
 * surfaceCreated must run first: it measures the view, builds the hit and clip rectangles, starts
 * the thread and only then lets touches through; surfaceDestroyed stops the loop.
 */
package com.dalranix.game;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ListAdapter;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.dalranix.mystict.GameActivity;
import com.dalranix.mystict.GridMenuActivity;
import com.dalranix.mystict.MainMenuActivity;
import com.dalranix.mystict.R;
import com.dalranix.audio.SoundManager;
import com.dalranix.score.GameInfo;
import com.dalranix.score.ScoreStore;
import com.dalranix.score.ThemeInfo;
import com.dalranix.score.ThemeManager;
import com.dalranix.ui.VibrationHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MainMenuView extends SurfaceView implements GestureDetector.OnGestureListener,
		SurfaceHolder.Callback, Runnable 
{
	/**
	 * Default size, replaced by the real view size in surfaceCreated; being static, all instances
	 * share the last measured value.
	 */
	public static int screenWidth = 480;
	public static int screenHeight = 800;	
	private boolean surfaceReady;	//表示surface是否准备
	private Paint paint;	//画笔
	private SurfaceHolder holder;

	/**
	 * Slide steps left: a fling sets 5 or -5, and each frame moves it one step toward 0.
	 */
	private int scrollOffset;
	//selectedIndex与targetIndex为菜单选择时菜单项的索引
	private int selectedIndex;
	/**
	 * A fling sets targetIndex; selectedIndex takes its value once scrollOffset reaches 0, and
	 * only selectedIndex drives drawing and the button action.
	 */
	private int targetIndex;
	
	AlertDialog optionsDialog;
	
	//declare a gesturedetector,let it deal with press down and touch up
	private GestureDetector gestureDetector;
	/**
	 * Set on ACTION_DOWN by where the press starts: a fling counts only with menuPressed, and a
	 * button action needs buttonPressed plus a release inside the button.
	 */
	boolean menuPressed;
	boolean buttonPressed;
	//declare a rectangle to indicate the central frame
	private Rect menuFrameRect;
	private Rect buttonRect;
	private Rect textRect;	
	/**
	 * Pixels the bubble text is raised above its resting line; each fling resets it to 60 and each
	 * frame lowers it by 5.
	 */
	private int textOffset=60;
	float touchStartX;
	float dragOffsetX;
	MainMenuActivity activity;
	private int menuCenterY;
	Bitmap backgroundBitmap;
	Bitmap titleBitmap;
	Bitmap frameBitmap;
	Bitmap catBitmap;
	
	Bitmap cat0Bitmap;
	
	Bitmap dialogBitmap;
	Bitmap[] menuItemBitmaps = new Bitmap[4];
	long lastFlashTime=0;		//小猫切换图片的计时起点
	boolean showSelectionLine;
	private boolean running;
	/**
	 * False asks the render thread for another frame, and true lets it idle; touches, reset and
	 * animation steps clear it.
	 */
	private boolean frameDone = false;
	
	/**
	 * The render loop clears a touch time older than pressTimeout ms back to -1; while it is
	 * non-negative the loop does not idle.
	 */
	private long touchTime = -1;
	private int pressTimeout = 500;	
	public MainMenuView(MainMenuActivity activity)
	{
		super(activity);
		surfaceReady = false;
		scrollOffset = 0;
		selectedIndex = 0;
		targetIndex = 0;
		
		menuPressed = false;
		buttonPressed = false;
		paint = new Paint();
		lastFlashTime =0;
		showSelectionLine = false;
		
		running =false;
		this.activity = activity;
		//设置监听器为长按
		setLongClickable(true);
		setFocusable(true);
		//create the gesturedetector,puts first this to add to touchevent,puts two the monitor to touch (this)
		//设置手势监听器
		gestureDetector = new GestureDetector(activity, this);
		gestureDetector.setIsLongpressEnabled(true);
		holder = getHolder();
		holder.addCallback(this);
		titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.title);
		//init frame
		frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.menu_frame);
		
		catBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cat);
		cat0Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cat0);
		
		dialogBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dialog);
		
		// Item bitmaps are found by the names menu_item0 to menu_item3, so the array length must
		// match the drawables; a missing name gives resource id 0.
		for (int i = 0; i < menuItemBitmaps.length; ++i) 
		{
			int resId = getResources().getIdentifier(
					"menu_item" + i, "drawable", activity.getPackageName());
//			Get the associated resource object according to the resource Id
			menuItemBitmaps[i] = BitmapFactory.decodeResource
								(getResources(), resId);
		}
	}
	
	//显示主题选择对话框
	static void showThemeDialog(MainMenuView view)
	{
		// Unlock states are refreshed before the adapter is built, so the lock icons match current
		// progress; ThemeSelectListener handles the row the player picks.
		ThemeManager.instance.refreshUnlocks();
		new AlertDialog.Builder(view.activity).setTitle("THEMES").setIcon(R.drawable.ic_launcher)
				.setAdapter(view.buildThemeAdapter(), new ThemeSelectListener(view)).show();
	}
	
	//主题管理器适配器
	final ListAdapter buildThemeAdapter() 
	{
		// Rows follow getThemes() order, so a row's position equals its theme index.
		final List<Map<String, Object>> lst = new ArrayList<Map<String, Object>>();
		final ThemeInfo[] ti = ThemeManager.instance.getThemes();
		//存储各个选项资源Id，选项名称和标志符
		for (int i = 0; i < ti.length; ++i) 
		{
			final ThemeInfo item = ti[i];
			final Map<String, Object> map = new HashMap<String, Object>();
			
			// The theme icon is looked up by name, e.g. iconIndex 2 gives drawable ic_theme2.
			final int resourceId = getResources().getIdentifier(
					"ic_theme" + item.iconIndex, "drawable", getContext().getPackageName());
			map.put("ImageManager", resourceId);
			map.put("ItemManager", " " + item.name);
			final int resId;
			
			// The selected theme is checked first and gets the open icon, a locked one gets the
			// lock icon, and an unlocked unselected theme gets no LockImg key.
			if (i == ThemeManager.instance.getSelectedIndex())
				resId = R.drawable.ic_open;
			else if (!item.unlocked)
				resId = R.drawable.ic_lock;
			else
				resId = -1;
			if (resId != -1)
				map.put("LockImg", resId);
			
			lst.add(map);
		}
		//返回一个ListAdapter交由对话框管理器处理
		return new SimpleAdapter
				(getContext(), lst, 
				R.layout.theme_item,
				new String[] { "ImageManager", "ItemManager", "LockImg" }
				, new int[]{R.id.image, R.id.text, R.id.lockimg });
	}

	/**
	 * Puts selection and target back on item 0, clears press and underline state and asks for a
	 * redraw.
	 */
	public final void reset() 
	{
		showSelectionLine = false;
		menuPressed = false;
		buttonPressed = false;
		targetIndex = 0;
		selectedIndex = 0;
		frameDone = false;
	}
	
	/**
	 * Only asks the render thread for a new frame.
	 */
	public final void clearDrawing() 
	{
		frameDone = false;
	}

	/**
	 * Claiming the down event lets the gesture detector report a later fling.
	 */
	public final boolean onDown(MotionEvent e) {
		return true;
	}
	
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if(menuPressed)
		{
			// Only horizontal travel counts: 50 px or more to the right targets the previous item,
			// more than 50 px left the next, wrapping at both ends (from item 0 a right swipe
			// targets item 3). A shorter fling moves nothing but still plays the sound and
			// restarts the text slide.
			float x = e2.getX() - e1.getX();
			
			if (x >= 50.f) {
				this.targetIndex = this.selectedIndex - 1;
				if (this.targetIndex < 0)
					this.targetIndex = this.menuItemBitmaps.length - 1;
				this.scrollOffset = 5;
			}
			else if (x < -50.f) {
				this.targetIndex = this.selectedIndex + 1;
				if (this.targetIndex >= this.menuItemBitmaps.length)
					this.targetIndex = 0;
				this.scrollOffset = -5;	
			}
			invalidate(menuFrameRect);
			SoundManager.getInstance().playEffect("menu");
			textOffset = 60;
			return true;
		}
		return false;
	}

	public final void onLongPress(MotionEvent e) {

	}

	public final boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		return false;
	}

	public final void onShowPress(MotionEvent e) {

	}

	public final boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public final boolean onTouchEvent(MotionEvent event)
	{
		// Touches before surfaceCreated are dropped, because the hit rectangles are built there.
		if (!surfaceReady)
			return false;
		//判断在主界面屏幕上touch的状态
		switch (event.getAction())
		{
		//按下处理
		case MotionEvent.ACTION_DOWN :
			// Each press starts from cleared flags; where frame and button overlap, one touch can
			// set both.
			this.showSelectionLine = false;
			this.menuPressed = false;
			this.buttonPressed = false;
			if (this.menuFrameRect.contains((int) event.getX(), (int) event.getY())) 
			{
				this.menuPressed = true;
				this.touchStartX = event.getX();
			}
			if (this.buttonRect.contains((int) event.getX(), (int) event.getY())) 
			{
				this.buttonPressed = true;
				SoundManager.getInstance().playEffect("button");
			}
			
			break;
		//弹起处理
		case MotionEvent.ACTION_UP :
			
			// Acts only when the press began on the button and ends inside it, using
			// selectedIndex, the item settled at release.
			if (this.buttonPressed) 
			{
				// 在按钮范围内touch
				if (this.buttonRect.contains((int) event.getX(), (int) event
						.getY())) {
					Log.e(null,"action up itemindex: " + this.selectedIndex);
					switch (this.selectedIndex) {
					case 0:
						Intent it = new Intent();
						//实现从主界面到关卡界面的跳转
						it.setClass(getContext(), GridMenuActivity.class);
						activity.startActivity(it);
						break;
					case 1:
						// Timed mode opens only after 35 completed levels; below that a short
						// toast explains the lock.
						if (ScoreStore.getLevelCount() < 35) 
						{	//timed模式尚未解锁提示
							String str = getResources().getString(R.string.timedLock);
							Toast.makeText(getContext(), str, Toast.LENGTH_SHORT).show();
							break;
						} 
						else 
						{	//从主界面跳转到游戏界面
							// GAMEMODE 1 makes the game layout pick a random level.
							final Bundle data = new Bundle();
							data.putInt("GAMEMODE", 1);
							final Intent intent = new Intent();
							intent.putExtras(data);
							intent.setClass(getContext(), GameActivity.class);
							activity.startActivity(intent);
							break;
						}
					case 2:
						// 调用构造函数实例化一个AlertDialog.Builder对象
						// 将要创建的音频选择对话框的数据初始化
						final boolean[] initialValues = new boolean[] {
								!SoundManager.getInstance().isMuted(),
								VibrationHelper.enabled,
								ThemeManager.instance.getSelectedIndex() != 0 };

						//设置音频、震动等选项布尔值监听器
						//偏好设置监听器
						DialogInterface.OnMultiChoiceClickListener multiChoiceClickListener = new MenuChoiceListener(this, initialValues);
						//为监听器添加确认按钮监听器
						DialogInterface.OnClickListener clickListener = new SettingsConfirmListener(this, initialValues);
							
						final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
						builder.setTitle("OPTIONS");
						builder.setIcon(R.drawable.ic_launcher);
						builder.setMultiChoiceItems(R.array.hobby, initialValues, multiChoiceClickListener);
						builder.setPositiveButton("OK", clickListener);

						this.optionsDialog = builder.create();
						this.optionsDialog.show();
						this.showSelectionLine = false;
						break;

					case 3:
						this.activity.finish();
						break;
					}
						this.showSelectionLine = true;
				}
			}
			break;
		//滑动处理
		case MotionEvent.ACTION_MOVE :
			// Stores drag distance only for a press that began in the frame; the break ends this
			// case either way.
			if (this.menuPressed)
				this.dragOffsetX = (event.getX() - this.touchStartX);
				break;
		}
		// Every touch asks for a frame, then goes to the gesture detector so flings reach onFling.
		this.frameDone = false;
		return gestureDetector.onTouchEvent(event);
	}

	public final void run()
	{
		// The background loads on the render thread and is stretched only when the view is wider
		// or taller than the bitmap, e.g. an 800 px tall image on a 1280 px tall view; the
		// replaced bitmap is recycled.
		this.backgroundBitmap = BitmapFactory.
			decodeResource(getResources(), R.drawable.bg_main);

		//若当前手机屏幕分辨率超出主界面背景图本身的大小，则将主界面背景图调整为与手机分辨率一致
		//先是创建一个缩放的图片，调用recycle方法后回收内存，
		//再初始化backgroundBitmap为bmpScaled
		if ((MainMenuView.screenWidth > this.backgroundBitmap.getWidth()) 
			|| (MainMenuView.screenHeight > this.backgroundBitmap.getHeight())) 
		{
			final Bitmap bmpScaled = Bitmap.
				createScaledBitmap(backgroundBitmap, screenWidth, screenHeight, true);
			backgroundBitmap.recycle();
			backgroundBitmap  = bmpScaled;
		}
		while (running)
		{
			//处于while(running)的循环中
			//锁定canvas，依次画背景，标题，框，菜单条目，小猫，对话框和文本
			Canvas canvas = null;
			try
			{
				// A stale touch time is dropped after pressTimeout ms so the idle wait below can
				// take effect.
				if((touchTime > 0 ) && (System.currentTimeMillis()-touchTime >= pressTimeout))
				{	//超时后清除触摸时间
			        touchTime=-1;
				}
				// lockCanvas can return null when the surface is not usable; that pass then draws
				// nothing.
				canvas = this.holder.lockCanvas();
				if(canvas != null)
				{
					
					super.onDraw(canvas);
					canvas.drawColor(Color.BLACK);
					//draw background
					canvas.drawBitmap(
							this.backgroundBitmap,
							0.0f,
							0.0f,
							this.paint);
					//draw title
					canvas.drawBitmap(this.titleBitmap, 
							screenWidth / 2 - this.titleBitmap.getWidth() / 2,
							screenHeight / 2 - 200 - this.titleBitmap.getHeight() / 2, null);
					//draw the central frame
					canvas.drawBitmap(this.frameBitmap,
							screenWidth / 2 - this.frameBitmap.getWidth() / 2, 
							this.menuCenterY - this.frameBitmap.getHeight() / 2, null);	
					// The offset moves one unit toward 0 per frame, five frames per fling, and
					// targetIndex becomes selectedIndex only at 0; with no slide running the
					// target is taken at once.
					if (this.scrollOffset != 0) {
						if (this.scrollOffset > 0)// 向左
							--this.scrollOffset;
						if (this.scrollOffset < 0)// 向右
							++this.scrollOffset;

						if (this.scrollOffset == 0)
							this.selectedIndex = this.targetIndex;
						this.frameDone = false;
					} else 
					{
						this.selectedIndex = this.targetIndex;
					}
					
					// 画四个菜单标题
					for (int i = 0; i < this.menuItemBitmaps.length; ++i) 
					{
						if (i < 0)
							i = this.menuItemBitmaps.length - 1;
						else if (i >= this.menuItemBitmaps.length)
							i = 0;
						//动画效果
						int variation;
						// Slot relative to the selected item, -1 left, 0 centre, 1 right, with
						// wrap so the last item sits left of item 0 and item 0 right of the last;
						// items two slots away are placed further out.
						variation = i - selectedIndex;
						if ((i == this.menuItemBitmaps.length - 1)
								&& (this.selectedIndex == 0))
							variation = -1;
						else if ((i == 0) 
								&& (this.selectedIndex == this.menuItemBitmaps.length - 1))
							variation = 1;

						// With a 480 px view and a 200 px item one slot is 100 + 120 = 220 px, so
						// slot -1 centres at x 20 and slot 1 at x 460.
						final int x = MainMenuView.screenWidth / 2 + variation
								* (this.menuItemBitmaps[i].getWidth() / 2 + 120);

						// 动画正确顺序
						final int xwobble = 
							x + (((this.scrollOffset == 0) ? 0 : ((this.menuItemBitmaps[i]
										.getWidth() / 2 + 120) / this.scrollOffset)));

						// 裁剪当前菜单条目的矩形
						canvas.save();
						// Items are clipped to the frame less 60 px on each side; save and restore
						// keep the clip from affecting later drawing.
						canvas
								.clipRect(this.menuFrameRect.left
										+ 60, 
										this.menuFrameRect.top,
										this.menuFrameRect.right
												- 60, 
										this.menuFrameRect.bottom);
						// 画菜单条目
						canvas.drawBitmap(
								this.menuItemBitmaps[i],
								xwobble
										- this.menuItemBitmaps[i].getWidth()
										/ 2,
								this.menuCenterY
										- this.menuItemBitmaps[i].getHeight()
										/ 2, null);
						canvas.restore();
					}
					//画小猫
					Bitmap bmp;
					// The usual cat shows for 4000 ms after lastFlashTime and the other image from
					// 4000 to 4200 ms, then the timer restarts.
					if(System.currentTimeMillis()-lastFlashTime <4000)
					{
						bmp = this.catBitmap;
					}
					else
					{
						bmp = this.cat0Bitmap;
						if(System.currentTimeMillis()-lastFlashTime >= 4200) 
						{	
							lastFlashTime = System.currentTimeMillis();
						}
					}
					// Clearing frameDone on every frame keeps the loop from idling, so the cat
					// keeps blinking.
					this.frameDone = false;
					canvas.drawBitmap(bmp, this.menuFrameRect.left
										+ 20+30,
										this.menuFrameRect.top
										- this.catBitmap.getHeight()
										+10, this.paint);
					//画对话框
					canvas.drawBitmap(
							this.dialogBitmap,
							this.menuFrameRect.left
									+ this.catBitmap.getWidth() - 10
									+30,
							this.menuFrameRect.top
									- this.dialogBitmap.getHeight() -70,
							this.paint);
					//for textview scrolls in frame
					String bubbleText = "Record: "+ ScoreStore.timedHighScore;
					// Bubble text follows the settled selectedIndex: level progress for item 0,
					// the timed record for item 1, fixed text for the rest.
					switch(selectedIndex)
					{
					case 0:
						bubbleText ="Task: "	+ (ScoreStore.getLevelCount()) + "/"
							+ GameInfo.levelCount;
						break;
					case 1:
						//载入Timed模式下的历史最高分，用于bubbleText显示
						bubbleText = "Record: "+ ScoreStore.timedHighScore;
						break;
					case 2:
						bubbleText = "What?";
						break;
					default:
						bubbleText ="……";
						break;
					}

					//textView scrolls in frame's up direction
					if (textOffset > 0) 
					{	//根据textOffset控制偏移量，来自动实现滚动效果
						// Going from 60 to 0 in 5 px steps takes 12 frames.
						textOffset -= 5;
						this.frameDone = false;
					}
					//确定显示字符串的对其方式为居中对齐，左右居中
					this.paint.setTextAlign(Paint.Align.CENTER);
					//选择字体为SANS_SERIF
					this.paint.setTypeface(Typeface.SANS_SERIF);
					//消除锯齿
					this.paint.setAntiAlias(true);
					this.paint.setTextSize(25);
					this.paint.setStrokeWidth(5);
					canvas.save();

					canvas.clipRect(this.textRect);	//剪切

					// At textOffset 60 the baseline is 60 px above its rest, above the 30 px
					// textRect and clipped away; as the offset falls to 0 the text moves down into
					// the band.
					final int textY = (int) (this.textRect.bottom - this.paint.descent()-textOffset);
					this.paint.setColor(Color.rgb(Color.red(0xf1dc9f), 
							Color.green(0xf1dc9f), Color.blue(0xf1dc9f)));
					canvas.drawText(bubbleText, this.textRect.centerX(), textY, this.paint);
					// Reset drops the text settings, so the underline below uses default paint
					// plus its own colour.
					this.paint.reset();
					canvas.restore();
					if(showSelectionLine)
					{
						this.paint.setColor(Color.rgb(Color.red(0xf1dc9f), 
								Color.green(0xf1dc9f), Color.blue(0xf1dc9f)));
						// The underline runs along the button's bottom edge, as wide as the
						// selected item's bitmap.
						canvas.drawLine(this.buttonRect.centerX()-this.menuItemBitmaps[selectedIndex].getWidth()/2,
								this.buttonRect.bottom,
								this.buttonRect.centerX()+this.menuItemBitmaps[selectedIndex].getWidth()/2,
								this.buttonRect.bottom,
								this.paint);
					}
				}
			} catch(Exception ex)
			{
				
			} finally
			{
				// A locked canvas is posted even when drawing failed, so later frames can lock it.
				if (canvas != null)
					this.holder.unlockCanvasAndPost(canvas);
			}
			
			try
			{
				// Idles in 10 ms steps until a frame is requested, a touch timeout is pending or the
				// surface is gone. After that it waits one 10 ms step per drawn frame.
				while (running && frameDone && (touchTime < 0)) 
				{
					Thread.sleep(10);
				}
					// Marks this frame done; a touch or animation step clears it again before the
					// next idle check.
					this.frameDone = true;
					Thread.sleep(10); // 线程休眠10毫秒两线程交互实现动画
			} catch (InterruptedException e)
			{
				Thread.interrupted();
				e.printStackTrace();
			}
		}
	}

	public final void surfaceChanged(SurfaceHolder holder, int format,
			int w, int h) {

	}

	public final void surfaceCreated(SurfaceHolder holder) {

		// The real view size replaces the defaults; menuCenterY is 180 px below centre, e.g. 580
		// on an 800 px tall view.
		screenWidth = getWidth();
		screenHeight = getHeight();

		menuCenterY = (screenHeight / 2) + 180;
		// Each rectangle is built only on the first call, so a later surface of another size keeps
		// the first sizes.
		if (this.menuFrameRect == null)
		{
			this.menuFrameRect = new Rect( screenWidth / 2
					- this.frameBitmap.getWidth() / 2, menuCenterY
					- this.frameBitmap.getHeight() / 2, screenWidth / 2
					+ this.frameBitmap.getWidth() / 2, menuCenterY
					+ this.frameBitmap.getHeight() / 2);
		}
		if (buttonRect == null)
		{
			// The button hit area has item 0's size, centred on the menu line, and serves every
			// item.
			buttonRect = new Rect(screenWidth / 2 - menuItemBitmaps[0].getWidth() / 2,
					menuCenterY - menuItemBitmaps[0].getHeight() / 2,
					screenWidth / 2 + menuItemBitmaps[0].getWidth() / 2,
					menuCenterY + menuItemBitmaps[0].getHeight() / 2);
		}
		if (textRect == null)
		{
			// The text band is a 30 px strip as wide as the speech bubble, placed above the frame
			// beside the cat.
			int rectX0 = menuFrameRect.left + catBitmap.getWidth()+35;
			int rectY0 = menuFrameRect.top - dialogBitmap.getHeight() - 45;
			int rectX1 = rectX0+ dialogBitmap.getWidth();
			int rectY1 = rectY0+30;
			this.textRect = new Rect(rectX0, rectY0,rectX1,rectY1);
		}
		// running is set before the thread starts so its loop runs, and surfaceReady is set last
		// so touches wait for the rectangles.
		running =true;
		new Thread(this).start();	//画面背景已经准备好了，开启绘制线程
		surfaceReady = true;
	}

	public final void surfaceDestroyed(SurfaceHolder holder) {
		// Ends the render loop after its current pass; the thread is not joined and surfaceReady
		// stays true.
		running = false;
	}

	
}
