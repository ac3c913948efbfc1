/*
 * Each panel square is kept as a fixed base offset from the panel center plus a current offset.
 * rotate always recomputes the current offset from the base, so repeated turns never build up
 * rounding error.
 */
package com.dalranix.panel;

public final class PanelCell {
    int       index;

    private int x, y  ;
    private int baseX, baseY;

    public PanelCell(int index, int baseX, int baseY) {
        this.index = index;
        this.baseX = baseX;
        this.x = baseX;
        this.baseY = baseY;
        this.y = baseY;
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * 将基准偏移绕面板中心旋转，镜像时先取反
     * @param angle 角度
     */
    public final void rotate(int angle, boolean mirrored) {
        // Mirroring negates the x offset and the angle. For example, base (49, 49) mirrored at 90
        // becomes dx -49 rotated by -90 degrees, giving (49, 49).
        int dx = baseX;
        int dy = baseY;
        if (mirrored) {
            dx = -dx;
            angle = -angle;
        }
        if (angle >= 360) angle -= 360;
        if (angle <= -360) angle += 360;
        double radian = Math.toRadians(angle);
        x = (int) Math.round((dx) * Math.cos(radian) - (dy) * Math.sin(radian));
        y = (int) Math.round((dx) * Math.sin(radian) + (dy) * Math.cos(radian));

    }
}
