/*
 * Runs on a timer thread and loops until the game view is destroyed, ticking about once per
 * second. Each counted tick bumps the shared elapsed counter and posts a what 1 message, which the
 * handler turns into minutes and seconds. In timed mode a countdown runs first, and counting stops
 * once elapsed equals limit. The loop waits on this task's monitor, so a pause set through the
 * waiting flag needs a notify on this task to end.
 */
package com.dalranix.game;

import android.os.Message;

import com.dalranix.audio.SoundManager;

import java.util.TimerTask;

final class GameTimerTask extends TimerTask
{

	final GameView gameView;

	GameTimerTask(GameView gameView)
	{
		this.gameView = gameView;
	}

	public final void run()
	{
		synchronized (this)
		{
			while (!gameView.destroyed)
			{
				boolean msgFlag = false;
				//若处于timed模式并且倒计时在进行
				if (gameView.mode == 1 && gameView.countdown >= 0)
				{
					//语音播放提示
					if (gameView.countdown >= 0)
					{
						// A countdown of 3 plays "timed" at 2 and 1 and "go" at 0, when the view
						// is reset and counting starts; on the next tick it drops to -1 and that
						// tick counts no time.
						gameView.countdown--;
						if (gameView.countdown > 0)
							SoundManager.getInstance().playEffect("timed");
						else if (gameView.countdown == 0)
							SoundManager.getInstance().playEffect("go");
						gameView.clearIdle();
					}
					if (gameView.countdown == 0)
					{
						gameView.reset();
						msgFlag = true;
					}
				}
				else
					msgFlag = true;
				//若处于非Timed模式或者处于Timed模式并且未达到限定时间
				//则累加时间，并更新状态
				if (msgFlag
						&& (gameView.mode != 1 || gameView.elapsed != gameView.limit))
				{
					gameView.elapsed++;
					//向Handler添加一条消息
					Message msg = new Message();
					msg.what = 1;
					msg.arg1 = gameView.elapsed;
					gameView.handler.sendMessage(msg);
				}
				try
				{
					//线程休眠1秒钟
					wait(1000L); // releases the lock between ticks, so resume() can always notify
					//实现线程暂停的地方
					while (gameView.waiting)
						wait();
				} catch (InterruptedException e)
				{
					e.printStackTrace();
					Thread.interrupted();
				}
			}
		}
	}
}
