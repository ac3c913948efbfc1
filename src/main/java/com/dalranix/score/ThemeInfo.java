package com.dalranix.score;

/**
 * Data for one theme. Until ThemeManager assigns the fields, it is unlocked with no requirement
 * and an empty name.
 */
public final class ThemeInfo {
    public String      name;

    public int         requiredScore;

    public int         shapeCount;
    public int         fillMode;
    public int         color;
    public int         level;
    public int         variant;
    public boolean     unlocked;

    final ThemeManager owner;

    public ThemeInfo(ThemeManager owner) {
        this.owner = owner;
        requiredScore = 0;
        unlocked = true;
        name = "";
    }
}
