/*
 * Single-method contract for rendering a shape at a given content scale.
 */
package com.syvatro.live.board.shape;

import android.graphics.Canvas;

public interface ShapeDrawer {
    void draw(Canvas canvas, float contentScale);
}
