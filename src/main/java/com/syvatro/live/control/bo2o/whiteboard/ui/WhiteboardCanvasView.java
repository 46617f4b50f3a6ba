/*
 * Turns touches into whiteboard shapes, keeps the drawn shapes, paints them, and reports each
 * stroke step and each erased shape to a WhiteboardEventListener. The tool decides the path: -1
 * passes touches to View, 10 erases shapes under the finger, and any other value draws through
 * startShape, updateShape and endShape. Positions are normalized against the view size for
 * reporting and converted back to pixels for the shape objects. shapeList keeps every finished or
 * open shape for painting and erasing. shapesById holds only the shape still being drawn, keyed by
 * canvas id, and it is emptied when the stroke ends.
 */
package com.syvatro.live.control.bo2o.whiteboard.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.LongSparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.syvatro.live.board.shape.ArrowShape;
import com.syvatro.live.board.shape.BaseShape;
import com.syvatro.live.board.shape.CircleShape;
import com.syvatro.live.board.shape.DashedLineShape;
import com.syvatro.live.board.shape.LineShape;
import com.syvatro.live.board.shape.OvalShape;
import com.syvatro.live.board.shape.RectShape;
import com.syvatro.live.board.shape.ScribbleShape;
import com.syvatro.live.board.shape.SquareShape;
import com.syvatro.live.board.shape.TextShape;
import com.syvatro.live.board.shape.TriangleShape;
import com.syvatro.live.util.ColorUtils;
import com.syvatro.live.util.LogUtils;

import java.util.ArrayList;

public class WhiteboardCanvasView extends View {

    private int offsetX = 0;
    private int offsetY = 0;
    private float zoom = 0.0f;
    /**
     * viewWidth and viewHeight are set in onSizeChanged and stay zero until the first layout;
     * toNormalized treats zero as an unknown size.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;
    /**
     * Passed to every shape's draw call.
     */
    private float scale = 1.0f;
    /**
     * Start time in milliseconds plus an integer from 0 to 9; it keys the open shape and is
     * reported as the user of each command.
     */
    private long canvasId = System.currentTimeMillis() + (int) (Math.random() * 10);

    private float strokeWidth = 3;
    /**
     * lastX and lastY hold the last normalized position of the current stroke, or -1 when there is
     * none; interruptDraw uses them as the end point.
     */
    private float lastX = -1;
    private float lastY = -1;

    private WhiteboardEventListener eventListener;

    private boolean drawing = false;
    /**
     * Starts at -1, so touches are ignored until setTool is called.
     */
    private int tool = -1;
    /**
     * Default stroke colour, also used by startShape when it is given 0.
     */
    private int color = 0xFF5F74FF;

    private final LongSparseArray<BaseShape> shapesById = new LongSparseArray<>();
    private final ArrayList<BaseShape> shapeList = new ArrayList<>();

    public WhiteboardCanvasView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    /**
     * Returns the open shape for this canvas id if one exists; otherwise it builds one from the
     * tool code. Codes 11 and 12 make lines, 100 to 106 make the fixed figures, and any other
     * code, including pen 0, makes a scribble. For example, tool 103 gives an ArrowShape.
     */
    private BaseShape createShape(long canvasId, long pathId, int tool, int color, float strokeWidth) {
        BaseShape shape = findShape(canvasId);
        if (shape == null) {
            switch (tool) {
                case 11:
                    shape = new LineShape(this, color, strokeWidth);
                    break;
                case 12:
                    shape = new DashedLineShape(this, color, strokeWidth);
                    break;
                case 100:
                    shape = new RectShape(this, color, strokeWidth);
                    break;
                case 101:
                    shape = new CircleShape(this, color, strokeWidth);
                    break;
                case 102:
                    shape = new OvalShape(this, color, strokeWidth);
                    break;
                case 103:
                    shape = new ArrowShape(this, color, strokeWidth);
                    break;
                case 104:
                    shape = new TriangleShape(this, color, strokeWidth);
                    break;
                case 105:
                    shape = new SquareShape(this, color, strokeWidth);
                    break;
                case 106:
                    shape = new TextShape(this, color, strokeWidth);
                    break;
                default:
                    shape = new ScribbleShape(this, color, strokeWidth);
                    break;
            }

            // Both ids are reported when the shape is erased.
            shape.setCanvasId(canvasId);
            // handleDraw always passes -1, so locally drawn shapes take the current time in
            // milliseconds as their path id.
            shape.setPathId(pathId > 0 ? pathId : System.currentTimeMillis());

            // The shape stays in shapeList after it ends, but it stays in shapesById only while it
            // is open.
            shapeList.add(shape);
            shapesById.put(canvasId, shape);
        }

        return shape;
    }

    private BaseShape findShape(long id) {
        return shapesById.get(id);
    }

    /**
     * The result combines tool group and phase: pen 0 gives 0, 1 or 2; eraser 10 gives 3, 4 or 5;
     * other tools give 6, 7 or 8. For example, the rectangle tool 100 on ACTION_MOVE gives 7, and
     * unrecognised actions give 8.
     */
    private int toEventType(int action) {
        int evtType = 8;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (tool == 0) {
                    evtType = 0;
                } else if (tool == 10) {
                    evtType = 3;
                } else {
                    evtType = 6;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (tool == 0) {
                    evtType = 1;
                } else if (tool == 10) {
                    evtType = 4;
                } else {
                    evtType = 7;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (tool == 0) {
                    evtType = 2;
                } else if (tool == 10) {
                    evtType = 5;
                } else {
                    evtType = 8;
                }
                break;
            default:
                break;
        }

        return evtType;
    }

    private void handleDraw(int action, float x, float y) {
        // Touch pixels are normalized first, so every reported x and y is relative to the view
        // size.
        PointF point = toNormalized(x, y);
        float dwX = point.x;
        float dwY = point.y;
        long evtPathId;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // tweak shape when there was an old not ended
                if (findShape(canvasId) != null) {
                    // force end previous shape
                    long dwId = endShape(canvasId, -1, dwX, dwY);

                    int evtType = toEventType(MotionEvent.ACTION_UP);
                    if (eventListener != null) {
                        eventListener.onDrawEvent(dwId, evtType, tool, dwX, dwY, strokeWidth, color);
                    }
                }

                drawing = true;
                lastX = dwX;
                lastY = dwY;
                // startShape's return value is the new shape's path id.
                evtPathId = startShape(canvasId, -1, dwX, dwY, tool, color, strokeWidth);
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no active stroke sends no event at all.
                if (!drawing || findShape(canvasId) == null) {
                    LogUtils.logVerbose("WhiteboardCanvasView", "invalid touch state, cancel");
                    return;
                }

                lastX = dwX;
                lastY = dwY;
                evtPathId = updateShape(canvasId, -1, dwX, dwY, tool, color, strokeWidth, "");
                // A negative value means updateShape found no open shape.
                if (evtPathId < 0) {
                    LogUtils.logVerbose("WhiteboardCanvasView", "draw shape fail, the return local path id is empty");
                    return;
                }

                break;

            case MotionEvent.ACTION_UP:
            // onTouchEvent forwards only DOWN, MOVE and UP, so this branch handles the touch-up
            // that closes the stroke.
            default:
                drawing = false;
                evtPathId = endShape(canvasId, -1, dwX, dwY);
                lastX = -1;
                lastY = -1;
                break;
        }

        int evtType = toEventType(action);
        if (eventListener != null) {
            // The tool code is reported as the shape type, with the stroke width and colour that
            // are current when the event fires.
            eventListener.onDrawEvent(evtPathId, evtType, tool, dwX, dwY, strokeWidth, color);
        }
    }

    /**
     * Receives raw pixel coordinates, not normalized ones. A touch-up erases nothing; down and
     * move test each shape against the point, with strokeWidth as the tolerance.
     */
    private void handleErase(int action, float x, float y) {
        if (action == MotionEvent.ACTION_UP) {
            return;
        }

        ArrayList<BaseShape> removed = new ArrayList<>();

        for (BaseShape shape : shapeList) {
            if (shape != null) {
                // Shapes for which isPressed() returns true are not erased.
                if (!shape.isPressed()) {
                    float st = strokeWidth;
                    if (shape.intersects(x, y, st)) {
                        removed.add(shape);
                    }
                }
            }
        }

        if (removed.size() > 0) {
            // Hits are collected first and removed afterwards, because removing inside the
            // for-each loop over shapeList would throw ConcurrentModificationException.
            shapeList.removeAll(removed);
            if (eventListener != null) {
                for (BaseShape shape : removed) {
                    // Each erased shape is reported by both its canvas id and its path id.
                    eventListener.onShapeRemoved(shape.getCanvasId(), shape.getPathId());
                }
            }
            postInvalidate();
        }
    }

    /**
     * @param x normalized
     * @param y normalized
     * @return pixel position
     */
    private PointF toPixel(float x, float y) {
        // For example, with viewWidth 1080, a normalized x of 0.5 gives pixel 540.
        float rx = viewWidth * x;
        float ry = viewHeight * y;

        return new PointF(rx, ry);
    }

    /**
     * @param x pixel
     * @param y pixel
     * @return normalized position between 0 and 1
     */
    private PointF toNormalized(float x, float y) {
        // With no size yet, the pixels are returned unchanged, so results can fall outside the
        // range 0 to 1.
        if (viewWidth == 0 || viewHeight == 0) {
            LogUtils.logInfo("WhiteboardCanvasView", "why canvas size is zero, return local point");
            return new PointF(x, y);
        }

        float dwX = x / viewWidth;
        float dwY = y / viewHeight;
        return new PointF(dwX, dwY);
    }

    public void clearShapes() {
        // Clearing both collections also forgets any open stroke, and postInvalidate schedules the
        // repaint from any thread.
        shapeList.clear();
        shapesById.clear();
        postInvalidate();
    }

    public long startShape(long canvasId, long pathId, float x, float y, int shape, int color, float width) {
        // A negative canvas id creates nothing and returns -1.
        if (canvasId < 0) {
            LogUtils.logInfo("WhiteboardCanvasView", "invalid canvas id " + canvasId);
            return -1;
        }

        // tweak for android color format
        if (color == 0) {
            // Colour 0 is replaced by the default colour, and any other value passes through
            // ColorUtils.toOpaqueColor.
            color = 0xFF5F74FF;
        } else {
            color = ColorUtils.toOpaqueColor(color);
        }

        // create shape
        BaseShape item = createShape(canvasId, pathId, shape, color, width);

        PointF point = toPixel(x, y);
        item.onTouchDown(point.x, point.y);

        return item.getPathId();
    }

    public long endShape(long canvasId, long pathId, float x, float y) {
        BaseShape shapeItem = findShape(canvasId);
        if (shapeItem != null) {
            PointF point = toPixel(x, y);
            // The shape gets its final point, leaves shapesById, and stays in shapeList so that it
            // is still painted and can be erased.
            shapeItem.onTouchUp(point.x, point.y);

            long id = shapeItem.getPathId();
            shapesById.remove(canvasId);
            return id;
        } else {
            return -1;
        }
    }

    public long updateShape(long canvasId, long pathId, float x, float y, int shape, int color, float width, String value) {
        BaseShape shapeItem = findShape(canvasId);
        if (shapeItem != null) {
            PointF point = toPixel(x, y);
            // Only an open shape is moved; once endShape has run, the call returns -1.
            shapeItem.updateEnd(point.x, point.y, value);

            return shapeItem.getPathId();
        } else {
            LogUtils.logVerbose("WhiteboardCanvasView", "can not find the target shape for path id " + pathId + ", discard it");
            return -1;
        }
    }

    public long getCanvasId() {
        return canvasId;
    }

    public void setEventListener(WhiteboardEventListener listener) {
        this.eventListener = listener;
    }

    /**
     * 设置笔迹颜色
     *
     * @param color
     */
    public void setColor(int color) {
        this.color = color;
    }

    /**
     * 设置笔迹宽度
     *
     * @param strokeWidth
     */
    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    /**
     * 设置类型
     *
     * @param tool 10为橡皮擦，-1为禁止交互
     */
    public void setTool(int tool) {
        this.tool = tool;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Shapes are painted in the order they were added, so later strokes cover earlier ones.
        for (BaseShape shape : shapeList) {
            shape.draw(canvas, scale);
        }
        super.onDraw(canvas);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no tool set, the default View handling applies and nothing is drawn.
        if (tool == -1) {
            return super.onTouchEvent(event);
        }

        int action = event.getAction();
        // Cancel and multi-pointer actions are left to View and never reach the draw logic.
        if (action != MotionEvent.ACTION_DOWN
                && action != MotionEvent.ACTION_MOVE
                && action != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }

        if (tool == 10) {
            handleErase(action, event.getX(), event.getY());
        } else {
            handleDraw(action, event.getX(), event.getY());
        }

        // Returning true on touch-down makes the view receive the later move and up events of the
        // gesture.
        return true;
    }

    public void interruptDraw() {
        // check state
        if (tool == -1) {
            return;
        }
        // Only an active stroke can be interrupted; an idle canvas or a disabled tool makes this a
        // no-op.
        if (!drawing) {
            return;
        }

        LogUtils.logDebug("WhiteboardCanvasView", "interrupt user draw");
        // draw end event
        drawing = false;
        // erase
        if (tool == 10) {
            // nothing
        } else {
            // lastX must be above 0, which means a stroke position has been recorded. The stored
            // normalized position becomes the end point, and a matching end event is reported.
            if (findShape(canvasId) != null && lastX > 0) {
                long dwId = endShape(canvasId, -1, lastX, lastY);
                if (eventListener != null) {
                    int evtType = toEventType(MotionEvent.ACTION_UP);
                    eventListener.onDrawEvent(dwId, evtType, tool, lastX, lastY, strokeWidth, color);
                }
            }
        }
    }
}
