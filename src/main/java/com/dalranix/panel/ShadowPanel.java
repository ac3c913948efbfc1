/*
 * A non-interactive outline of one shape, fixed at a given center, angle and mirror state. Its
 * shadow bitmap is rotated once at construction. Its cells are shifted by the board's screen
 * center, unlike those of player panels.
 */
package com.dalranix.panel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.dalranix.game.GameView;
import com.dalranix.mystict.R;
import com.dalranix.pages.Board;

public final class ShadowPanel extends RotatablePanel {
    public ShadowPanel(int shape, int cX, int cY, int angle, boolean mirrored, GameView view) {
        super(view, shape);
        shapeType = shape;
        // 设置中心点
        originX = cX;
        originY = cY;
        // 设置镜像
        this.mirrored = mirrored;
        // angle and mirrored must be set before initCells, which turns the cells once with them
        // and not again.
        this.angle = angle;
        initCells();

        Context context = view.getContext();
        // Replaces the themed bitmap the superclass loaded with the matching shadow drawable.
        switch (shapeType) {
            case 0:
                loadShadow(context, R.drawable.sanjiaoxing_ying);
                break;
            case 2:
                loadShadow(context, R.drawable.tixing1_ying);
                break;
            case 1:
                loadShadow(context, R.drawable.tixing2_ying);
                break;
            case 3:
                loadShadow(context, R.drawable.buguize_ying);
        }
    }

    /**
     * Uses the same matrix steps as rotateTo. createBitmap can return its source when nothing
     * changes, so the old bitmap is recycled only when a new one was made. A failed decode leaves
     * rotatedBitmap null, and draw then does nothing.
     */
    private void loadShadow(Context c, int resourceId) {
        try {
            rotatedBitmap = BitmapFactory.decodeResource(c.getResources(), resourceId);
            matrix.reset();
            if (angle != 0) matrix.postRotate(angle);
            if (mirrored) matrix.postScale(-1f, 1f);
            Bitmap rotated = Bitmap.createBitmap(rotatedBitmap, 0, 0, rotatedBitmap.getWidth(), rotatedBitmap.getHeight(), matrix, true);
            if (rotatedBitmap != rotated) {
                rotatedBitmap.recycle();
                rotatedBitmap = rotated;
            }
        } catch (Exception e) {}
    }

    @Override
    public final void initCells() {
        super.initCells();
        // 方块坐标加上屏幕中心偏移
        for (int i = 0; i < cells.size(); i++) {
            PanelCell c = cells.get(i);
            // For example, cell (49, 49) with screen center (240, 400) becomes (289, 449).
            c.setPosition(c.getX() + Board.screenCenterX, c.getY() + Board.screenCenterY);
        }
    }

    public final void draw(Canvas c) {
        if (rotatedBitmap == null)
            return;
        // Half the screen plus half of (board minus screen) equals half the board. With 480 and
        // 800 that is 240 + 160 = 400, so origin is measured from the board bitmap center.
        c.drawBitmap(rotatedBitmap, this.originX - (rotatedBitmap.getWidth() >> 1)
                + (GameView.screenWidth >> 1) + (Board.bitmapWidth - GameView.screenWidth) / 2,
                this.originY - (rotatedBitmap.getHeight() >> 1) + (GameView.screenHeight >> 1)
                        + (Board.bitmapHeight - GameView.screenHeight) / 2, null);
    }
}
