/*
 * A RectShape whose end is forced to the start plus the smaller absolute drag delta on both axes;
 * start (10,10) with touch (40,25) gives end (25,25), always to the right and down.
 */
package com.syvatro.live.board.shape;

import android.view.View;

/**
 * 正方形 变体
 */
public class SquareShape extends RectShape {

    public SquareShape(View view, int color, float strokeWidth) {
        super(view, color, strokeWidth);
    }

    @Override
    public void updateEnd(float x, float y, String json) {
        float deltaX = Math.abs(x - startX);
        float deltaY = Math.abs(y - startY);
        float delta = deltaX > deltaY ? deltaY : deltaX;
        super.updateEnd(startX + delta, startY + delta, json);
    }
}
