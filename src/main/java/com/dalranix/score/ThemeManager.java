/*
 * A singleton registry of three fixed themes plus the selected index. Each unlocked flag compares
 * ScoreStore.getLevelCount with requiredLevels, once in the constructor and again in each
 * refreshUnlocks. The constructor runs when the class first loads, which may come before scores
 * are loaded. Selection does not consult unlocked.
 */
package com.dalranix.score;

import com.dalranix.ui.ColorUtil;

public final class ThemeManager {
    public static ThemeManager instance      = new ThemeManager();

    private ThemeInfo[]        themes        = new ThemeInfo[3];

    private int                selectedIndex = 0;

    public ThemeManager() {
        themes[0] = new ThemeInfo(this);
        themes[0].requiredLevels = 0;
        // With no scores stored, only this theme is unlocked; 20 scored levels would also unlock
        // the second theme (15) but not the third (40).
        themes[0].unlocked = ScoreStore.getLevelCount() >= themes[0].requiredLevels;
        themes[0].name = "Wood";
        themes[0].iconIndex = 1;
        themes[0].backgroundIndex = 2;
        themes[0].timerIndex = 1;
        themes[0].pieceIndex = 1;
        // pieceIndex is appended to drawable names by RotatablePanel. For example, shape 0 with this
        // theme loads "sanjiaoxing1".
        themes[0].color = ColorUtil.toColor(0x532D09);

        themes[1] = new ThemeInfo(this);
        themes[1].requiredLevels = 15;
        themes[1].unlocked = ScoreStore.getLevelCount() >= themes[1].requiredLevels;
        themes[1].name = "Kitty";
        themes[1].iconIndex = 0;
        themes[1].backgroundIndex = 0;
        themes[1].timerIndex = 0;
        themes[1].pieceIndex = 0;
        themes[1].color = 0xFF0000FF;

        themes[2] = new ThemeInfo(this);
        themes[2].requiredLevels = 40;
        themes[2].unlocked = ScoreStore.getLevelCount() >= themes[2].requiredLevels;
        themes[2].iconIndex = 2;
        themes[2].name = "Blackboard";
        themes[2].backgroundIndex = 1;
        themes[2].timerIndex = 0;
        themes[2].pieceIndex = 3;
        themes[2].color = 0xFF0000FF;
    }

    /**
     * Call after scores change. It recomputes only the flags and leaves the selection as it is.
     */
    public final void refreshUnlocks() {
        for (int i = 0; i < themes.length; i++) {
            themes[i].unlocked = ScoreStore.getLevelCount() >= themes[i].requiredLevels;
        }
    }

    public final void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    public final ThemeInfo getSelectedTheme() {
        return themes[selectedIndex];
    }

    public final ThemeInfo[] getThemes() {
        return themes;
    }
}
