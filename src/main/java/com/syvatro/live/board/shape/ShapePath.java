/*
 * An android Path that also records the coordinates passed to addPoint as one flat list x0, y0,
 * x1, y1 and so on.
 */
package com.syvatro.live.board.shape;

import android.graphics.Path;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 封装Path的点坐标
 */
public class ShapePath extends Path implements Serializable {

    private ArrayList<Float> points = new ArrayList<>();

    public ShapePath() {
        super();
    }

    public void addPoint(float x, float y) {
        points.add(x);
        points.add(y);
    }

}
