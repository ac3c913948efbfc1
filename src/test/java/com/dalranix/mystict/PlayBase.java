package com.dalranix.mystict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;

import com.dalranix.game.GameView;
import com.dalranix.pages.Board;
import com.dalranix.panel.RotatablePanel;
import com.dalranix.panel.ShadowPanel;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Plays the game as a finger does: the menu and the grid are open under the game, pieces are
 * turned on their ring, mirrored with the turn button and dragged through the game view.
 */
abstract class PlayBase extends GameTestBase {
	GridMenuActivity grid;
	GameActivity game;
	GameView view;
	BitmapSurfaceShadow.Holder surface;

	static Intent gameIntent(int mode, int level) {
		return new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
				.putExtra("GAMEMODE", mode).putExtra("LEVELID", level);
	}

	/** Opens the game over the main menu and the grid and waits until it is played. */
	void start(int mode, int level) {
		launch(MainMenuActivity.class, null);
		grid = launch(GridMenuActivity.class, null).get();
		game = launch(GameActivity.class, gameIntent(mode, level)).get();
		view = game.gameLayout.gameView;
		surface = createSurface(view);
		awaitState(1);
	}

	/** Package-private game state, read only where no public sign of it exists. */
	static <T> T field(Object owner, String name) {
		return ReflectionHelpers.getField(owner, name);
	}

	static void until(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("waited for " + what, System.currentTimeMillis() < end);
			idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	void awaitState(int state) {
		until("state " + state, () -> (Byte) field(view, "state") == state);
	}

	static AlertDialog awaitDialog(AlertDialog previous) {
		until("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog() != previous
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Clicks a dialog button; the dialog hands the click to its listener through the looper. */
	static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idle();
	}

	@SuppressWarnings("unchecked")
	List<ShadowPanel> shadows() {
		return view.levelManager.pieces;
	}

	RotatablePanel piece(int shape) {
		for (RotatablePanel p : view.tokens) {
			if (p.getShapeType() == shape) {
				return p;
			}
		}
		throw new AssertionError("no piece " + shape);
	}

	/**
	 * A point that only the piece of this shape claims, with the pieces' centres at[shape]: inside
	 * its 200x200 bounds, on its ring (80..130 px from the centre) or well inside it, outside the
	 * other pieces' bounds and off the ring of the piece still holding the touch (held).
	 */
	static int[] freePoint(int shape, int[][] at, int held, boolean ring) {
		for (int dy = -95; dy <= 95; dy += 5) {
			for (int dx = -95; dx <= 95; dx += 5) {
				double d = Math.hypot(dx, dy);
				int x = at[shape][0] + dx, y = at[shape][1] + dy;
				boolean free = (ring ? Math.abs(d - 105) <= 10 : d <= 70) && y > 80
						&& y < GameView.screenHeight - 100;
				for (int o = 0; o < 4; o++) {
					double od = Math.hypot(x - at[o][0], y - at[o][1]);
					free &= o == shape || Math.abs(x - at[o][0]) > 102 || Math.abs(y - at[o][1]) > 102;
					free &= o == shape || o != held || od < 78 || od > 132;
				}
				if (free) {
					return new int[] {x, y};
				}
			}
		}
		return null;
	}

	/** Fills at[shape] with the pieces' centres; returns the shape of the piece holding the touch. */
	int places(int[][] at) {
		int held = -1;
		for (RotatablePanel t : view.tokens) {
			at[t.getShapeType()] = new int[] {t.originX, t.originY};
			held = t.getTouchState() == 1 ? t.getShapeType() : held;
		}
		return held;
	}

	int[] freePoint(RotatablePanel p, boolean ring) {
		int[][] at = new int[4][];
		int[] point = freePoint(p.getShapeType(), at, places(at), ring);
		assertTrue("a free point on piece " + p.getShapeType(), point != null);
		return point;
	}

	/** Turns the piece on its ring 10 degrees past the angle; the release snaps it back. */
	void turn(RotatablePanel p, int angle) {
		int turn = ((angle % 360) + 540) % 360 - 180;
		if (turn == 0) {
			return;
		}
		int[] down = freePoint(p, true);
		double r = Math.hypot(down[0] - p.originX, down[1] - p.originY);
		double from = Math.atan2(down[1] - p.originY, down[0] - p.originX);
		int sign = turn > 0 ? 1 : -1, to = turn + 10 * sign;
		touch(view, MotionEvent.ACTION_DOWN, down[0], down[1]);
		float x = 0, y = 0;
		for (int a = 15; a < Math.abs(to) + 15; a += 15) {
			double at = from + Math.toRadians(sign * Math.min(a, Math.abs(to)));
			x = (float) (p.originX + r * Math.cos(at));
			y = (float) (p.originY + r * Math.sin(at));
			touch(view, MotionEvent.ACTION_MOVE, x, y);
		}
		touch(view, MotionEvent.ACTION_UP, x, y);
		assertEquals("turned", ((angle % 360) + 360) % 360, ((p.getAngle() % 360) + 360) % 360);
	}

	/** Touches the piece, then taps the turn button, which mirrors the piece touched last. */
	void mirror(RotatablePanel p) {
		boolean was = p.isMirrored();
		int[] on = freePoint(p, false);
		tap(view, on[0], on[1]);
		int h = BitmapFactory.decodeResource(game.getResources(), R.drawable.button_turn_up).getHeight();
		tap(view, GameView.screenWidth / 2, GameView.screenHeight - h / 2 - 20);
		assertEquals("mirrored", !was, p.isMirrored());
	}

	/** Drags the piece so that its centre ends on (x, y), in steps of at most 20 px. */
	void drag(RotatablePanel p, int x, int y) {
		int[] down = freePoint(p, false);
		int ox = down[0] - p.originX, oy = down[1] - p.originY, sx = p.originX, sy = p.originY;
		touch(view, MotionEvent.ACTION_DOWN, down[0], down[1]);
		int n = Math.max(Math.abs(x - sx), Math.abs(y - sy)) / 20 + 1;
		for (int i = 1; i <= n; i++) {
			touch(view, MotionEvent.ACTION_MOVE, sx + (x - sx) * i / n + ox, sy + (y - sy) * i / n + oy);
		}
		touch(view, MotionEvent.ACTION_UP, x + ox, y + oy);
	}

	/** Drops the piece 6 px off its shadow and waits until it has snapped onto it. */
	void place(ShadowPanel s) {
		RotatablePanel p = piece(s.getShapeType());
		int x = s.originX + Board.screenCenterX, y = s.originY + Board.screenCenterY;
		drag(p, x + 6, y - 5);
		until("piece " + s.getShapeType() + " snapped", () -> p.originX == x && p.originY == y);
	}

	/** Turns and mirrors every piece at its start place, far from the others. */
	void orient() {
		for (ShadowPanel s : shadows()) {
			RotatablePanel p = piece(s.getShapeType());
			turn(p, s.getAngle());
			if (s.isMirrored()) {
				mirror(p);
			}
		}
	}

	/** An order of placing the pieces in which a placed piece never covers one still to grab. */
	List<ShadowPanel> placingOrder() {
		List<ShadowPanel> order = new ArrayList<>();
		for (int n = 0; n < 256 && order.size() < 4; n++) {
			order.clear();
			if ((1 << (n & 3) | 1 << (n >> 2 & 3) | 1 << (n >> 4 & 3) | 1 << (n >> 6 & 3)) != 15) {
				continue; // n's four 2-bit digits are not a permutation
			}
			int[][] at = new int[4][];
			int held = places(at);
			for (int k = 0; k < 4; k++) {
				ShadowPanel s = shadows().get(n >> 2 * k & 3);
				if (freePoint(s.getShapeType(), at, held, false) == null) {
					break;
				}
				order.add(s);
				held = s.getShapeType();
				at[held] = new int[] {s.originX + Board.screenCenterX, s.originY + Board.screenCenterY};
			}
		}
		assertEquals("a placing order", 4, order.size());
		return order;
	}

	/** Covers the shadow and waits for the finish dialog. */
	AlertDialog solve() {
		orient();
		for (ShadowPanel s : placingOrder()) {
			place(s);
		}
		return awaitDialog(null);
	}
}
