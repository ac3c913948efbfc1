package com.dalranix.game;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Button;

import com.dalranix.score.GameInfo;
import com.dalranix.ui.RandomUtil;

/**
 * Holds the game view, which fills the layout, plus a save button.
 */
public final class GameLayout extends ViewGroup {

	public GameView gameView;
	Button saveButton;
	
	public GameLayout(Activity activity)
	{
		super(activity);
		
		Intent intent = activity.getIntent();
//		Get the Bundle stored in the intent, if it is not null,return the value
		int mode = intent.getExtras().getInt("GAMEMODE");
		//声明一个整型变量lvId用来存储游戏关卡
		int lvId = 0;
		//若游戏模式为从关卡界面跳转过来的
		//则取出关卡界面传递过来的关卡ID，若为随机模式
		//则随机产生一个关卡ID
		switch(mode){
		case 0 :
			lvId = 
		//		Get the Bundle object from the intent, and return an int value
			intent.getExtras().getInt("LEVELID");
			break;
			
		case 1 :
		    // Adding 1 keeps the random level above levelCount.
		    lvId = RandomUtil.randomBetween(GameInfo.levelCount + 1, GameInfo.levelCount + GameInfo.startCount);
		    Log.e(null,"lvId:::: " + lvId);
			break;
		}
		//初始化页面布局
		//将gameView和save都添加到布局中
		gameView = new GameView(activity, mode, lvId);
		addView(gameView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		
		saveButton = new Button(activity);
		saveButton.setText("save");
		saveButton.setTextSize(15);
		SaveClickListener saveListener = new SaveClickListener(this, saveButton);
		saveButton.setOnClickListener(saveListener);
		addView(saveButton, 100, 80);
		setFocusable(true);
	}

	/**
	 * Only the game view is positioned, and it fills the layout bounds.
	 */
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		this.gameView.layout(0, 0, right - left, bottom - top);
	}

}
