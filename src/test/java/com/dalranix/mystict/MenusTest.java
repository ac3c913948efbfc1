package com.dalranix.mystict;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.content.Intent;

import org.junit.Test;

/** The two list menus open the game. */
public class MenusTest extends GameTestBase {
	/** Clicks each of the three rows and opens the game it starts; returns the levels loaded. */
	private static int[] openRows(ListActivity menu) {
		launch(MainMenuActivity.class, null); // the launcher loads the sounds the game plays
		assertEquals(3, menu.getListView().getCount());
		int[] levels = new int[3];
		for (int i = 0; i < 3; i++) {
			shadowOf(menu.getListView()).performItemClick(i);
			Intent started = shadowOf(menu).getNextStartedActivity();
			assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
			levels[i] = launch(GameActivity.class, started).get().gameLayout.gameView.levelManager.level;
		}
		return levels;
	}

	@Test
	public void listMenuRowsOpenTheGame() {
		assertEquals("[0, 0, 0]", java.util.Arrays.toString(openRows(launch(ListMenuActivity.class, null).get())));
	}

	@Test
	public void menuRowsOpenLevelsOneToThree() {
		int[] levels = openRows(launch(MenuActivity.class, null).get());
		assertEquals("[1, 2, 3]", java.util.Arrays.toString(levels));
	}
}
