/*
 * Turns messages sent to the game view's handler into UI work on the handler's thread: what 0
 * shows the level-finished dialog, 1 refreshes the shown minutes and seconds from the
 * elapsed-second counter, 3 records a timed-mode level and shows the reward dialog with the new
 * time limit, and 4 shows the time's-up dialog. It reads and writes fields of the shared GameView
 * (elapsed, limit, count, minutes, seconds), and the timer task advances elapsed. The times shown
 * in the dialogs are the minutes and seconds from the last what 1 message. Other what values are
 * ignored.
 */
package com.dalranix.game;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.dalranix.mystict.R;
import com.dalranix.score.ScoreStore;
import com.dalranix.score.ThemeInfo;
import com.dalranix.score.ThemeManager;
import com.dalranix.ui.VibrationHelper;

final class GameMessageHandler extends Handler {
	final GameView gameView;

	GameMessageHandler(GameView gameView)
	{
		this.gameView = gameView;
	}

	@Override
	public final void handleMessage(Message msg) {
		
		switch(msg.what){
		case 0:
			final ImageView iv = new ImageView(gameView.activity);
			final AlertDialog.Builder builder = new AlertDialog.Builder(gameView.activity);
			// Zero-pads each part to two digits, so 3 minutes 7 seconds becomes "03:07"; 100
			// minutes or more keep all their digits.
			final String strFinishTime = (gameView.minutes < 10 ? ("0" + String
					.valueOf(gameView.minutes)) : String
					.valueOf(gameView.minutes))
					+ ":"
					+ (gameView.seconds < 10 ? ("0" + String
							.valueOf(gameView.seconds)) : String
							.valueOf(gameView.seconds));
			
			builder.setPositiveButton(R.string.btn_continue, gameView.continueListener);
			builder.setNeutralButton(R.string.btn_retry, gameView.restartListener);
			// Back cannot dismiss the dialog, so the player must pick continue or retry, both
			// handled by listeners held by the game view.
			builder.setCancelable(false);
			AlertDialog dialog;
			String isNewThemeOpened = "";
			dialog = builder.create();
			dialog.setIcon(R.drawable.ic_good);

			// At most one theme unlocks per finish: the first locked theme whose requiredLevels
			// equals the current level count. The flag is changed in memory here only.
			final ThemeInfo[] ti = ThemeManager.instance.getThemes();
			for (int i = 0; i < ThemeManager.instance.getThemes().length; ++i) {
				if (!ti[i].unlocked && ti[i].requiredLevels == ScoreStore.getLevelCount()) {
					isNewThemeOpened = "\n" + gameView.getResources().getString(R.string.newOpenTheme);
					ti[i].unlocked = true;
					break;
				}
			}
			
			String isTimedModeOpened = "";
			// Exactly 35 completed levels adds the timed-mode unlock note; the main menu uses the
			// same 35 threshold before starting timed mode.
			if (ScoreStore.getLevelCount() == 35) {
				isTimedModeOpened = "\n"+ gameView.getResources().getString(R.string.timedModeOpen);
			}
			final int finishValue;
			final int imageValue;
			
			final String front = gameView.getResources().getString(
					R.string.finishTime);
			final String next = gameView.getResources()
					.getString(R.string.next);
			dialog.setMessage(front + strFinishTime + isNewThemeOpened
					+ isTimedModeOpened + "\n" + next);
			// The star rating from the elapsed seconds picks both the title text and the star
			// image; three stars also vibrates for 100 ms, and any value outside 0 to 3 falls back
			// to the zero-star pair.
			final int star = ScoreStore.getStarRating(gameView.elapsed);
			switch(star)
			{
			case 0:
				finishValue = R.string.finish0;
				imageValue = R.drawable.s0;
				break;
			case 1:
				finishValue = R.string.finish1;
				imageValue = R.drawable.s1;
				break;
			case 2:
				finishValue = R.string.finish2;
				imageValue = R.drawable.s2;
				break;
			case 3:
				finishValue = R.string.finish3;
				imageValue = R.drawable.s3;
				VibrationHelper.vibrateFor(gameView.activity, 100);
				break;
			default:
				finishValue = R.string.finish0;
				imageValue = R.drawable.s0;
			}
			Drawable image = gameView.getResources().getDrawable(imageValue);
			iv.setImageDrawable(image);
			dialog.setTitle(finishValue);
			dialog.setView(null);
			// The star image becomes the dialog's custom view.
			dialog.setView(iv);

			dialog.show();
			break;

		case 1:
			// update timing
			switch (gameView.mode) {
			case 0:
				gameView.minutes = gameView.elapsed / 60;
				gameView.seconds = gameView.elapsed % 60;
				break;

			case 1:
				gameView.minutes = (gameView.limit - gameView.elapsed) / 60;
				gameView.seconds = (gameView.limit - gameView.elapsed) % 60;
				break;
			}
			gameView.clearIdle();
			break;
		case 3:
			// The level is marked used before saving, so the stored timed score counts this level
			// too.
			gameView.levelManager.markLevelUsed();
			ScoreStore.saveTimedScore(gameView.levelManager.usedLevelCount(), gameView.activity);

			final String strTime = (gameView.minutes < 10 ? ("0" + String
					.valueOf(gameView.minutes)) : String
					.valueOf(gameView.minutes))
					+ ":"
					+ (gameView.seconds < 10 ? ("0" + String
							.valueOf(gameView.seconds)) : String
							.valueOf(gameView.seconds));
			// The reward is initialCount seconds per star, and the new limit is initialLimit plus
			// that reward, worked out afresh rather than added to the old limit: initialCount 10
			// and two stars give count 20 ("00:20"), and initialLimit 60 then gives limit 80
			// ("01:20").
			gameView.count = gameView.initialCount * ScoreStore.getStarRating(gameView.elapsed);
			final int rewardMinutes = gameView.count / 60;
			final int rewardSeconds = gameView.count % 60;
			final String strRewardCount = (rewardMinutes < 10 ? ("0" + String
					.valueOf(rewardMinutes)) : String.valueOf(rewardMinutes))
					+ ":"
					+ (rewardSeconds < 10 ? ("0" + String
							.valueOf(rewardSeconds)) : String
							.valueOf(rewardSeconds));

			gameView.limit = gameView.initialLimit + gameView.count;
			final int limitMinutes = gameView.limit / 60;
			final int limitSeconds = gameView.limit % 60;
			String strChallengeNextLimit = (limitMinutes < 10 ? ("0" + String
					.valueOf(limitMinutes)) : String.valueOf(limitMinutes))
					+ ":"
					+ (limitSeconds < 10 ? ("0" + String
							.valueOf(limitSeconds)) : String
							.valueOf(limitSeconds));
			final int finishValue1;
			final AlertDialog dialog1;
			final AlertDialog.Builder builder1 = new AlertDialog.Builder(gameView.activity);

			builder1.setCancelable(false);
			builder1.setPositiveButton(R.string.btn_continue, gameView.continueListener);
			builder1.setNeutralButton(R.string.btn_menu, gameView.menuListener);

			dialog1 = builder1.create();
			dialog1.setIcon(R.drawable.ic_good);

			final String front1 = gameView.getResources().getString(
					R.string.finishTime);
			final String reward = gameView.getResources().getString(
					R.string.rewardTime);
			final String newLimit = gameView.getResources().getString(
					R.string.newTime);
			dialog1.setMessage(front1 + strTime + "\n" + reward + "+"
					+ strRewardCount + "\n" + newLimit + strChallengeNextLimit);
			
			// Zero and one star share the finish1 title here; three stars also vibrates for 100
			// ms.
			switch(ScoreStore.getStarRating(gameView.elapsed)) 
			{
			case 0: 
			case 1:
			finishValue1 = R.string.finish1;
			break;
			case 2:
				finishValue1 = R.string.finish2;
				break;
			case 3:
				finishValue1 = R.string.finish3;
				VibrationHelper.vibrateFor(gameView.activity, 100);
				break;
			default:
				finishValue1 = R.string.finish0;
			}
			
			dialog1.setTitle(finishValue1);
			dialog1.show();
			break;

		case 4: 
			//challenge模式时间结束时触发对话框
			RetryClickListener retryClickListener = new RetryClickListener(this);
			//退出监听器
			FinishClickListener finishClickListener = new FinishClickListener(this);
			
			//创建一个AlertDialog.Builder对象
			AlertDialog.Builder builder2 = new AlertDialog.Builder(gameView.activity);
			//设置对话框的标题
			builder2.setTitle(R.string.timesUp);
			//设置对话框的正面按钮,并为按钮添加监听器
			builder2.setPositiveButton(R.string.btn_retry,retryClickListener);		
			//设置对话框的中立按钮,并为按钮添加监听器
			builder2.setNeutralButton(R.string.btn_quit, finishClickListener);
			//使用builder创建一个对话框
			final AlertDialog dialog2 = builder2.create();
			// Back cannot cancel this dialog; the cancel listener still closes the activity if it
			// is cancelled, matching the quit button.
			dialog2.setCancelable(false);
			dialog2.setOnCancelListener(new FinishCancelListener(this));
			
			dialog2.setIcon(R.drawable.ic_timeover);
			final String reTry = gameView.getResources().getString(
					R.string.retry);
			final String finCount = gameView.getResources().getString(
					R.string.finishCount);
			final String hScore = gameView.getResources().getString(
					R.string.hscore);
			// The message lists the levels completed in this run, the stored best timed score and
			// a retry prompt.
			dialog2.setMessage(finCount + gameView.levelManager.usedLevelCount() + "\n" + hScore +
					ScoreStore.loadTimedScore(gameView.activity) + "\n" + reTry);
			
			//打开对话框
			dialog2.show();
			break;
		}
		
	}
}
