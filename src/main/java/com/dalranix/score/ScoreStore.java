/*
 * A static cache of best scores per level and the timed-mode high score, kept in the SCORE4
 * preferences file along with sound, vibration and theme options. Level scores are stored as COUNT
 * plus one LVi key per level, so loadScores must run before the getters reflect saved data. For
 * levels the lower score wins; for timed play the higher score wins.
 */
package com.dalranix.score;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalranix.audio.SoundManager;
import com.dalranix.mystict.R;
import com.dalranix.ui.VibrationHelper;

import java.util.ArrayList;

public final class ScoreStore {
    public static int             timedHighScore = 0;

    /**
     * Index i holds level i's best score; getLevelScore reports -1 past the end.
     */
    public static ArrayList<Integer> levelScores    = new ArrayList<Integer>();

    public static void loadScores(Context context) {
        SharedPreferences scorePref = context.getSharedPreferences("SCORE4",
                Context.MODE_PRIVATE);

        // 清空旧数据
        levelScores.clear();
        // 读取每关分数
        int count = scorePref.getInt("COUNT", 0);
        for (int i = 0; i < count; i++) {
            levelScores.add(scorePref.getInt("LV" + i, 0));
        }
    }

    public static int getLevelCount() {
        return levelScores.size();
    }

    /**
     * Negative means unplayed (-1). 0 to 30 earns 3 stars, 31 to 70 earns 2, 71 to 120 earns 1,
     * and more earns 0; for example, 45 gives 2.
     */
    public static int getStarRating(int score) {
        return (score < 0) ? -1 : (score >= 0 && score <= 30) ? 3
                : (score > 30 && score <= 70) ? 2 : (score > 70 && score <= 120) ? 1 : 0;
    }

    public static void saveLevelScore(int level, int score, Context context) {
        // A level at the end of the list, or marked -1, takes its first score by appending. When
        // level equals the list size, that lands at index level, matching the LV key written.
        // Otherwise only a lower score replaces the stored one.
        if (level >= levelScores.size() || levelScores.get(level) == -1) {
            levelScores.add(score);
            context.getSharedPreferences("SCORE4", Context.MODE_PRIVATE).edit()
                    .putInt("COUNT", levelScores.size()).putInt("LV" + level, score).commit();
        } else if (levelScores.get(level) > score) {
            levelScores.set(level, score);
            context.getSharedPreferences("SCORE4", Context.MODE_PRIVATE).edit()
                    .putInt("COUNT", levelScores.size()).putInt("LV" + level, score).commit();
        }
    }

    public static int getLevelScore(int level) {
        if (level >= levelScores.size()) {
            return -1;
        } else {
            return levelScores.get(level);
        }
    }

    public static void saveTimedScore(int score, Context context) {
        SharedPreferences scorePref = context.getSharedPreferences("SCORE4",
                Context.MODE_PRIVATE);
        // A default of -1 means nothing is saved yet, so the first timed score is always stored.
        int hScore = scorePref.getInt("TIMED_H_SCORE", -1);
        if (hScore == -1 || hScore < score) {
            timedHighScore = score;
            scorePref.edit().putInt("TIMED_H_SCORE", score).commit();
        }
    }

    public static int loadTimedScore(Context context) {
        SharedPreferences scorePref = context.getSharedPreferences("SCORE4",
                Context.MODE_PRIVATE);
        timedHighScore = scorePref.getInt("TIMED_H_SCORE", 0);
        return timedHighScore;
    }

    public static void saveOptions(Context context) {
        SharedPreferences pref = context.getSharedPreferences("SCORE4", Context.MODE_PRIVATE);
        // Sound is stored as 1 when not muted; the theme is stored as its array index.
        pref.edit().putInt("OPTION_SOUNDS", SoundManager.getInstance().isMuted() ? 0 : 1)
                .putInt("OPTION_VIBRATOR", VibrationHelper.enabled ? 1 : 0)
                .putInt("OPTION_THEMES", ThemeManager.instance.getSelectedIndex()).commit();
    }

    public static void loadOptions(Context context) {
        SharedPreferences pref = context.getSharedPreferences("SCORE4", Context.MODE_PRIVATE);

        // A missing key defaults to 1, as do vibration and theme index 0.
        int sounds = pref.getInt("OPTION_SOUNDS", 1);
        SoundManager.getInstance().setMusicEnabled(sounds == 0, R.raw.bg01);

        boolean enabled = pref.getInt("OPTION_VIBRATOR", 1) == 1;
        VibrationHelper.enabled = enabled;

        int selectedIndex = pref.getInt("OPTION_THEMES", 0);
        // The index is applied as stored; getSelectedTheme indexes the three-entry theme array
        // with it.
        ThemeManager.instance.setSelectedIndex(selectedIndex);
    }
}
