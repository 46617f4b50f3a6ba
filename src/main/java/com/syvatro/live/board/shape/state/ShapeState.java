/*
 * Abstract holder for shape-state data: type, finished flag, count, index, pointer index and two
 * listeners set through setters. The protected constructor limits creation to subclasses and the
 * package, and reset does nothing here.
 */
package com.syvatro.live.board.shape.state;

public abstract class ShapeState {

    protected int type = 0;
    protected boolean finished = false;
    protected int count = 0;
    protected int index = 0;
    protected int pointerIndex = 0;
    protected ShapeListener listener;
    protected GestureListener gestureListener;

    protected ShapeState() {
    }

    public int getPointerIndex() {
        return pointerIndex;
    }

    public int getCount() {
        return count;
    }

    public void setListener(ShapeListener listener) {
        this.listener = listener;
    }

    public void setGestureListener(GestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    public void reset() {

    }
}
