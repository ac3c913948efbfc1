/*
 * Static, mutable game-wide settings: the level total, a start count and a credits string.
 */
package com.dalranix.score;

public final class GameInfo {
    public static int         levelCount = 100;

    public static int         startCount = 37;

    public static String      credits    = "T字之谜 v1.0\n" +
                                                 "发布时间：2012.11\n" +
                                                 "游戏制作：Kai Wen\n" +
                                                 "程序：Kai Wen\n" +
                                                 "美术：Kai Wen\n" +
                                                 "E-mail：kaiwen@mail.example";
}
