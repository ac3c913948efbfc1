/*
 * A game piece drawn from a theme-specific bitmap that can be dragged, turned with a ring gesture
 * around its center, and mirrored. Every turn re-renders the bitmap through one Matrix and turns
 * the logical cells the same way, so collision follows the picture. onTouch runs a small state
 * machine and, inside it, tries rotation first, then dragging, then releases. cells stays null
 * until initCells runs, and rotateTo, collideWith and reset rely on it. The drawn position trails
 * the logical center, and animateStep eases it back.
 */
package com.dalranix.panel;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.dalranix.audio.SoundManager;
import com.dalranix.game.GameView;
import com.dalranix.mystict.R;
import com.dalranix.pages.Board;
import com.dalranix.score.ThemeManager;
import com.dalranix.ui.BitmapButton;

import java.util.ArrayList;

public class RotatablePanel {
    /**
     * Shared by every panel; loadBitmap decodes it only while it is still null.
     */
    private static Bitmap          rotateHandleBitmap = null;
    // 被旋转后的位图
    protected Bitmap               rotatedBitmap      = null;
    private Bitmap                 sourceBitmap       = null;
    // 碰撞边框
    protected Rect                 bounds;

    /**
     * Static, so an alpha set while one panel rotates changes how the handle of every panel is
     * drawn.
     */
    private static Paint           handlePaint        = new Paint();
    protected Paint                paint;

    /**
     * Reused by rotateTo, which resets it first.
     */
    protected Matrix               matrix             = new Matrix();
    // 单位：度
    protected int                  angle              = 0;
    protected boolean              mirrored           = false;

    /**
     * Values 0 to 3 select both the drawable name and the cell layout; any other value gives an
     * empty name and no cells.
     */
    protected int                  shapeType          = 0;
    // 外圈半径
    int                            outerRadius        = 130;
    // 内圈半径
    int                            innerRadius        = 80;
    /**
     * Logical center in screen pixels. Cell offsets and the touch bounds are measured from it.
     */
    public int                     originX, originY;
    /**
     * Drawn position. It starts at -50 so a panel placed by setCenter alone glides in through
     * animateStep.
     */
    public int                     drawX              = -50, drawY = -50;
    // 合并兼碰撞检测：方块
    public ArrayList<PanelCell>    cells;

    Path                           path               = new Path();
    /**
     * Panel alpha while a rotation drag is in progress; restAlpha is the handle alpha after it
     * ends.
     */
    final private int              dragAlpha          = 180;
    final private int              restAlpha          = 200;
    /**
     * 0 idle, 1 touched (handle shown), 2 disabled.
     */
    private byte                   touchState         = 0;

    /**
     * Pointer offset from the center at touch down, subtracted on each move so the panel does not
     * jump under the finger.
     */
    protected float                dragOffsetX;
    protected float                dragOffsetY;
    boolean                        dragging           = true;
    private boolean                rotating;
    boolean pending = false;
    
    public GameView                view;

    /**
     * rotatedBitmap starts as the untransformed source; no cells are built until setCenter or
     * initCells runs.
     */
    public RotatablePanel(GameView view, int shapeType) {
        paint = new Paint();

        this.view = view;
        this.shapeType = shapeType;
        // 载入位图
        loadBitmap();
        // 设置旋转后位图
        rotatedBitmap = sourceBitmap;

    }

    /**
     * @param angle
     *            0 ~ ±360
     */
    private void rotateTo(int angle) {
        if (sourceBitmap == null) return; // 载入位图失败
        // The matrix starts from identity each time, so the bitmap is always transformed from the
        // untouched source rather than re-rotating an already rotated copy.
        matrix.reset();
        if (angle != 0) matrix.postRotate(angle);
        // The flip runs after the rotation, in screen x. Because of this, a growing angle turns a
        // mirrored picture the other way, which onTouch compensates for.
        if (mirrored) matrix.postScale(-1f, 1f);
        // 将逻辑细胞进行相同的旋转
        for (int i = 0; i < cells.size(); i++)
            cells.get(i).rotate(this.angle, mirrored);
        // With filtering on, the result is sized to the rotated bounds. On OutOfMemoryError the
        // previous rotatedBitmap stays in place while the cells have already been turned.
        try {
            rotatedBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(),
                    sourceBitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    private void moveTo(int newX, int newY) {
        // setCenter also rebuilds bounds; its initCells call does nothing once cells exist.
        setCenter(newX, newY);
        // 拖动直接横跳
        this.drawX = newX;
        this.drawY = newY;
    }

    /**
     * The drawable name is the shape's base name plus the selected theme's pieceIndex, resolved by
     * name at runtime. For example, shape 3 with pieceIndex 3 gives "buguize3". Any exception is
     * swallowed and leaves sourceBitmap null, which the null checks in rotateTo, draw and recycle
     * turn into a no-op.
     */
    private Bitmap loadBitmap() {
        try {
            Resources r = view.getResources();
            String name = "";
            switch (shapeType) {
                case 0:
                    name = "sanjiaoxing";
                    break;
                case 1:
                    name = "tixing2";
                    break;
                case 2:
                    name = "tixing1";
                    break;
                case 3:
                    name = "buguize";
                    break;
            }
            name = name + ThemeManager.instance.getSelectedTheme().pieceIndex;
            int pic = r.getIdentifier(name, "drawable", view.getContext().getPackageName());
            sourceBitmap = BitmapFactory.decodeResource(view.getResources(), pic);
            // Decoded once for all panels.
            if (rotateHandleBitmap == null)
            rotateHandleBitmap = BitmapFactory.decodeResource(view.getResources(), R.drawable.rotate);
        } catch (Exception e) {
        }
        return sourceBitmap;
    }

    /**
     * 按形状初始化各方块相对面板中心的坐标
     */
    public void initCells() {
        // Builds the list only on the first call, so the calls from setCenter on every drag move
        // keep the existing cells. Offsets are pixels relative to the bitmap center.
        if (cells == null) {
            cells = new ArrayList<PanelCell>();
            switch (shapeType) {
                case 0:
                    cells.add(new PanelCell(0, 49, 49));
                    cells.add(new PanelCell(1, 49, -49));
                    cells.add(new PanelCell(2, -49, 49));
                    break;
                case 2:
                    cells.add(new PanelCell(0, -15, -49));
                    cells.add(new PanelCell(1, -84, 21));
                    cells.add(new PanelCell(2, -55, 49));
                    cells.add(new PanelCell(3, 83, 49));
                    break;
                case 1:
                    cells.add(new PanelCell(0, -140, -49));
                    cells.add(new PanelCell(1, 42, -49));
                    cells.add(new PanelCell(2, -140, 49));
                    cells.add(new PanelCell(3, 140, 49));
                    break;
                case 3:
                    cells.add(new PanelCell(0, 70, 21));
                    cells.add(new PanelCell(1, 140, -49));
                    cells.add(new PanelCell(2, 98, 49));
                    cells.add(new PanelCell(3, -140, -49));
                    cells.add(new PanelCell(4, -42, 49));
                    break;
            }
            // New cells are turned to the current angle and mirror at once, so a panel whose angle
            // was set beforehand starts consistent with its picture.
            for (int i = 0; i < cells.size(); i++)
                cells.get(i).rotate(angle, mirrored);
        }
    }

    public final void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    public final void setCenter(int newX, int newY) {
        originX = newX;
        originY = newY;
        if (rotatedBitmap != null) {
            // A fixed 200 by 200 square around the center, whatever the shape or angle. It is
            // built only when a bitmap exists, so a failed load leaves bounds unset.
            bounds = new Rect(newX - 100, newY - 100, newX + 100, newY + 100);
        }
        initCells();
    }

    /**
     * Off the board the bitmap is centered on drawX, drawY in screen pixels, and the handle is
     * centered on the logical origin while touched. On the board, half the board bitmap minus the
     * screen center is added. For example, a bitmapWidth of 800 and a screenCenterX of 240 shift x
     * by 160.
     */
    public final void draw(Canvas c, boolean outsideTheBoard) {
        if (rotatedBitmap == null)
            return;
        if (outsideTheBoard) {
            c.drawBitmap(rotatedBitmap, drawX - rotatedBitmap.getWidth() / 2, drawY
                    - rotatedBitmap.getHeight() / 2, paint);

            if (touchState == 1) {
                c.drawBitmap(rotateHandleBitmap, originX - rotateHandleBitmap.getWidth() / 2, originY - rotateHandleBitmap.getHeight() / 2, handlePaint);
            }
        } else {
            c.drawBitmap(rotatedBitmap, drawX - (rotatedBitmap.getWidth() >> 1)
                    + (Board.bitmapWidth >> 1) - Board.screenCenterX, drawY
                    - (rotatedBitmap.getHeight() >> 1) + (Board.bitmapHeight >> 1)
                    - Board.screenCenterY, paint);
        }
    }

    /**
     * Returns true when the event is consumed. gesture is tested against MotionEvent action
     * constants separately from event.getAction(); any other gesture value falls through to the
     * rotation and drag checks.
     */
    public final boolean onTouch(MotionEvent event, int gesture) {
        boolean panelTouched = false;
        // In state 0 a touch must land inside bounds to move to state 1. State 1 skips that check
        // on later events until a release resets it.
        switch (touchState) {
            case 0:
                // IDLE
                panelTouched = BitmapButton.containsPoint(event.getX(), event.getY(), this.bounds);
                if (!panelTouched) { return false; }
                touchState = 1;
                break;
            case 1:
                // TOUCHED
                break;
            case 2:
                // DISABLED
                return false;
            default:
                return false;
        }
        // 0) 各种手势
        switch (gesture) {
            // The turn button's down and move are consumed; its up toggles the mirror.
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                // 镜像
                mirrored = !mirrored;
                rotateTo(angle);
                return true;
            case MotionEvent.ACTION_MOVE:
                return true;
        }
        // @attention 范围检测
        // 1) 旋转
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Distance from the center. Only the ring starts a rotation: with radii 80 and
                // 130, a touch 100 px away rotates, while one 50 px away falls through to
                // dragging.
                int touchRange = (int) Math.sqrt( (event.getX() - originX)
                        * (event.getX() - originX) + (event.getY() - originY)
                        * (event.getY() - originY));
                if (outerRadius < touchRange || innerRadius > touchRange) {
                    break; // 超出旋转范围
                }
                dragOffsetX = (int) event.getX() - originX;
                dragOffsetY = (int) event.getY() - originY;
                rotating = true;
                // The start point becomes the first leg of the angle measured on the next move.
                lastTouchX = (int) event.getX();
                lastTouchY = (int) event.getY();
                // The panel goes translucent and the handle fully opaque for the duration of the
                // turn.
                paint.setAlpha(dragAlpha);
                handlePaint.setAlpha(255);
                return true;
            case MotionEvent.ACTION_UP:
                if (!rotating) {
                    break;
                }
                rotating = false;
                // 弹回旋转按钮吸附角度
                int snapAngle = angle / 45; // INT/INT=> 向0取整
                if (angle%45 > 22) snapAngle++;
                else if (angle%45 < -22) snapAngle--;
                angle = snapAngle * 45;
                rotateTo(angle);
                paint.setAlpha(255);
                handlePaint.setAlpha(restAlpha);
                
                view.requestSelection();
                // @audio
                SoundManager.getInstance().playEffect("panel_rotate");
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!rotating) {
                    break;
                }
                // Forms a triangle from the center, the previous touch and the current touch. The
                // law of cosines then gives the unsigned angle at the center, rounded to whole
                // degrees.
                float px = originX;
                float py = originY;
                float p0x = lastTouchX;
                float p0y = lastTouchY;
                float p1x = event.getX();
                float p1y = event.getY();
                // i) 3边
                double side0 = Math.sqrt((p0x - p1x) * (p0x - p1x) + (p0y - p1y) * (p0y - p1y));
                double side1 = Math.sqrt((p1x - px) * (p1x - px) + (p1y - py) * (p1y - py));
                double side2 = Math.sqrt((p0x - px) * (p0x - px) + (p0y - py) * (p0y - py));
                // ii) 余弦定理
                double deltaAngle = Math.round(Math.acos((side2 * side2 + side1 * side1 - side0 * side0) / (2 * side2 * side1)) * 180 / Math.PI);
                // iii) 起始向量叉积正负
                if ((p0x - px) * (p1y - p0y) - (p0y - py) * (p1x - p0x) < 0) {
                    deltaAngle = 0-deltaAngle;
                }
                // Subtracting when mirrored makes the flipped picture still follow the finger.
                if (mirrored) angle -= deltaAngle;
                else angle += deltaAngle;
                // iv) 角度修正
                if (angle >= 360) angle -= 360;
                if (angle <= -360) angle += 360;
                // v) 保存触摸终点
                lastTouchX = (int) event.getX();
                lastTouchY = (int) event.getY();
                // vi) 按角度旋转图像
                rotateTo(angle);
                return true;
        }
        // 2) 拖动
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A drag must start inside bounds; the offset keeps the grab point under the
                // finger.
                dragging = BitmapButton.containsPoint(event.getX(), event.getY(), this.bounds);
                if (!dragging) break;
                dragOffsetX = (int) event.getX() - originX;
                dragOffsetY = (int) event.getY() - originY;
                return true; 
            case MotionEvent.ACTION_UP:
                // Any up that reaches here clears dragging and is consumed, whether or not a drag
                // began.
                dragging = false;
                view.requestSelection();
                // @audio
                SoundManager.getInstance().playEffect("panel_up");
                return true;
            case MotionEvent.ACTION_MOVE:
                // Bounds move with the panel on every move, so a finger moving steadily stays
                // inside; jumping outside ignores the move.
                if (!dragging || !BitmapButton.containsPoint(event.getX(), event.getY(), this.bounds)) {
                    break;
                }
                moveTo((int) (event.getX() - dragOffsetX), (int) (event.getY() - dragOffsetY));
                return true;
        }
        // 3) 释放
        touchState = 0;
        return false;
    }

    /**
     * Last pointer position during a rotation drag, in whole pixels.
     */
    int lastTouchX, lastTouchY;

    // 任一方块与对方面板的方块在 distance 范围内时，把对方面板整体吸附过来
    public final boolean collideWith(RotatablePanel panel, int distance) {
        // Compares every pair of cells in absolute coordinates, origin plus offset. The first pair
        // closer than distance on both axes moves the other panel by exactly that gap, so the two
        // cells coincide. For example, x 300 against 290 with distance 15 moves it +10.
        for (int i = 0; i < cells.size(); i++) {
            // 本体当前进行移动的cell
            PanelCell currCell = cells.get(i);
            // 重叠体的待合并的每个cell
            for (int j = 0; j < panel.cells.size(); j++) {
                PanelCell predictCell = panel.cells.get(j);
                int distanceX = originX + currCell.getX() - (panel.originX + predictCell.getX());
                int distanceY = originY + currCell.getY()
                        - (panel.originY + predictCell.getY());
                if ((Math.abs(distanceX) < distance && Math.abs(distanceY) < distance)) {
                    // 必须移动整个面板，而不是单个cell
                    panel.moveTo(panel.originX + distanceX, panel.originY + distanceY);
                    return true;
                }
            }
        }
        return false;
    }

    // 绘制位置逐步靠近中心位置
    public final boolean animateStep() {
        // Returns false once both axes match, so callers can stop animating. From -50 toward 100
        // the steps go 0, 33, 55, 70 and so on. Any gap of 3 or less snaps, so integer division
        // cannot stall.
        if (originX == drawX && originY == drawY) {
            return false;
        }
        if (Math.abs(originX - drawX) > 3) {
            drawX += (originX - drawX) / 3;
        } else {
            drawX = originX;
        }
        if (Math.abs(originY - drawY) > 3) {
            drawY += (originY - drawY) / 3;
        } else {
            drawY = originY;
        }
        return true;
    }

    public final int getShapeType() {
        return shapeType;
    }

    public final void reset() {
        // paint.reset also restores full alpha. Setting state 0 makes a disabled panel touchable
        // again.
        paint.reset();
        angle = 0;
        mirrored = false;
        rotateTo(angle);
        touchState = 0;
    }

    public final int getAngle() {
        return angle;
    }

    public final boolean isMirrored() {
        return mirrored;
    }

    public final int getTouchState() {
        return touchState;
    }

    /**
     * 该面板禁用触摸处理
     */
    public final void disable() {
        // onTouch returns false at once until reset.
        touchState = 2;
    }

    public final void recycle() {
        if (sourceBitmap == null) return; // 载入位图失败
        // The bitmaps cannot be drawn after this call; rotatedBitmap may be the same object as
        // sourceBitmap when the panel was never turned.
        sourceBitmap.recycle();
        rotatedBitmap.recycle();
    }
}
