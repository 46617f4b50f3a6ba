/*
 * Draws an inline span made of a leading drawable, a row of icon drawables and a trailing
 * drawable, each centred vertically in the line. getSize computes the span width and stores it in
 * totalWidth, which draw then uses to right-align the trailing drawable, so the span must be sized
 * before it is drawn. Nothing is drawn unless a leading drawable is set.
 */
package com.syvatro.live.control.live.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syvatro.live.common.widget.textview.DrawableSpan;
import com.syvatro.xhwx.comm.BaseApplication;
import com.evdeto.wx.R;

public class IconRowSpan extends DrawableSpan {


    /**
     * Gaps before the icon row, read from dimension resources, scaled by 0.8 and truncated to
     * whole pixels.
     */
    private final int spacingLarge;
    private final int spacingMedium;
    private final int spacingSmall;

    private Drawable trailingDrawable;
    private Drawable leadingDrawable;
    private int totalWidth;

    /**
     * Picks which gap comes before the icon row in draw.
     */
    private int count;

    public IconRowSpan(int count){
        super(null);
        this.count = count;
        spacingLarge = (int) (BaseApplication.getApplication().getResources().getDimension(R.dimen.dp_7) * 0.8f);
        spacingMedium = (int) (BaseApplication.getApplication().getResources().getDimension(R.dimen.dp_6) * 0.8f);
        spacingSmall = (int) (BaseApplication.getApplication().getResources().getDimension(R.dimen.dp_3) * 0.8f);
    }

    public void setIconDrawables(Drawable[] iconDrawables) {
        this.iconDrawables = iconDrawables;
    }

    private Drawable[] iconDrawables;


    public void setTrailingDrawable(Drawable d){
        this.trailingDrawable=d;
    }

    public void setLeadingDrawable(Drawable d){
        this.leadingDrawable=d;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        // Without a leading drawable the span stays blank even if icons or a trailing drawable are
        // set.
        if (null!=leadingDrawable){
            canvas.save();
            canvas.translate(x+leftMargin,top+(bottom-top-(leadingDrawable.getBounds().bottom-leadingDrawable.getBounds().top))/2);
            leadingDrawable.draw(canvas);
            canvas.restore();

            canvas.save();

            if (iconDrawables!=null ){
                // Gap by count: under 10 uses the medium gap, 10 to 19 the small one, 20 and above
                // the large one.
                int spacing = spacingMedium;
                if (count>=10&&count<20){
                    spacing = spacingSmall;
                }else if (count>=20){
                    spacing = spacingLarge;
                }
                for (int i=0;i<iconDrawables.length;i++){
                    canvas.save();
                    // Each icon is placed at a multiple of the first icon's right bound and
                    // centred by the first icon's height, so every icon is laid out as if sized
                    // like the first.
                    canvas.translate(x+leftMargin+spacing+(i*iconDrawables[0].getBounds().right),top+(bottom-top-(iconDrawables[0].getBounds().bottom-iconDrawables[0].getBounds().top))/2);
                    iconDrawables[i].draw(canvas);
                    canvas.restore();
                }

            }

            if (null!=trailingDrawable){
                canvas.save();
                // The trailing drawable's right edge sits rightMargin in from the end of
                // totalWidth as last computed by getSize.
                canvas.translate(x+leftMargin+(totalWidth-trailingDrawable.getBounds().right-rightMargin),top+(bottom-top-(trailingDrawable.getBounds().bottom-trailingDrawable.getBounds().top))/2);
                trailingDrawable.draw(canvas);
                canvas.restore();
            }
        }
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        int leadingSize = leadingDrawable!=null?leadingDrawable.getBounds().right:0;
        // The trailing drawable reserves spacingLarge rather than its own width, and the icon row
        // adds no width.
        int trailingSize = trailingDrawable !=null? spacingLarge :0;
        return (totalWidth = leadingSize + trailingSize + (int)leftMargin+(int)rightMargin);
    }
}
