/*
 * ConstraintLayout that forwards each layout pass to an optional listener, passing the changed
 * flag and its own bounds so a caller can size content from the laid-out height.
 */
package com.syvatro.live.control.introdceaward;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public class GetMeasureConstraintLayout extends ConstraintLayout {

    private OnLayoutListener layoutListener;
    
    public GetMeasureConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GetMeasureConstraintLayout(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnLayoutListener(OnLayoutListener listener){
        this.layoutListener = listener;
    }

    /**
     * Calls super first so the children are already positioned when the listener runs; the
     * listener fires on every pass, unchanged ones included.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if(layoutListener !=null){
            layoutListener.onLayoutChanged(changed, left, top, right, bottom);
        }
    }
    
    public interface OnLayoutListener{
        public void onLayoutChanged(boolean changed, int l, int t, int r, int b);
    }
}
