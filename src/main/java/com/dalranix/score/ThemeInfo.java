/*
 * One visual theme: resource index numbers, a color, and the number of scored levels needed to
 * unlock it. A new instance starts unlocked with no requirement.
 */
package com.dalranix.score;

public final class ThemeInfo {
    public String      name;

    public int         requiredLevels;

    public int         timerIndex;
    public int         backgroundIndex;
    public int         color;
    public int         pieceIndex;
    public int         iconIndex;
    public boolean     unlocked;

    final ThemeManager owner;

    public ThemeInfo(ThemeManager owner) {
        this.owner = owner;
        requiredLevels = 0;
        unlocked = true;
        name = "";
    }
}
