/*
 * Static helpers for press feedback. Three draw methods fill the view's own bounds with a colour
 * as a rectangle, rounded rectangle or oval, and they do so only while the view reports pressed.
 * refreshPressed remembers the last pressed state it saw, so the view is invalidated only when
 * that state changes. Two recursive walkers push a pressed or enabled flag down a view tree.
 */
package com.syvatro.live.common.widget.presslayout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

public class PressDrawHelper {

    /**
     *
     * 绘制类似于波纹效果的矩形
     */
    public static void drawPressedRect(View view,Canvas canvas,int color){
        // When the view is not pressed nothing is drawn. The fill runs from (0,0) to width and
        // height in the view's own coordinates, and a new Paint is made on every call.
        if(view.isPressed()) {
            Paint paint = new Paint();
            paint.setColor(color);
            paint.setAntiAlias(true);
            canvas.drawRect(new Rect(0, 0, view.getWidth(), view.getHeight()), paint);
        }
    }

    /**
     * 绘制类似于波纹效果的圆角矩形
     */
    public static void drawPressedRoundRect(View view,Canvas canvas,int color,int radius){
        if(view.isPressed()) {
            Paint paint = new Paint();
            paint.setColor(color);
            paint.setAntiAlias(true);
            canvas.drawRoundRect(new RectF(0, 0, view.getWidth(), view.getHeight()),radius, radius,paint);
        }
    }

    /**
     * Same as the rectangle case, but the oval is inscribed in the view's bounds, so a square view
     * gets a circle.
     */
    public static void drawPressedOval(View view,Canvas canvas,int color){
        if(view.isPressed()) {
            Paint paint = new Paint();
            paint.setColor(color);
            paint.setAntiAlias(true);
            canvas.drawOval(new RectF(0, 0, view.getWidth(), view.getHeight()),paint);
        }
    }
    /**
     * 是否刷新
     */
    public static boolean refreshPressed(View view, boolean drawableStateChanged) {
        if (view.isPressed()) {
            // The flag arrives by value, so the caller must store the returned result. Example:
            // pressed with false passed in invalidates and returns true; the next pressed call
            // with true returns true and does not invalidate.
            if (!drawableStateChanged) {
                drawableStateChanged = true;
                view.invalidate();
            }
        } else {
            if (drawableStateChanged) {
                drawableStateChanged = false;
                view.invalidate();
            }
        }
        return drawableStateChanged;
    }

    public static void setPressedRecursive(boolean isTopView, View view, boolean pressed){
        // The root is skipped because its own state is the input: the layouts pass
        // pressed-or-selected, which would otherwise press a root that is only selected.
        if(!isTopView){
            view.setPressed(pressed);
        }
        if(view instanceof ViewGroup){
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for(int i = 0;i<childCount;i++){
                View childView = viewGroup.getChildAt(i);
                setPressedRecursive(false,childView,pressed);
            }
        }
    }

    public static void setEnabledRecursive(View view,boolean enabled){
        view.setEnabled(enabled);
        if(view instanceof ViewGroup){
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for(int i = 0;i<childCount;i++){
                View childView = viewGroup.getChildAt(i);
                setEnabledRecursive(childView,enabled);
            }
        }
    }
}
