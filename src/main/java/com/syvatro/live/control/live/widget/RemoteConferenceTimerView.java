/*
 * Draws an elapsed time as four digits, minutes then seconds, each on its own background tile,
 * with a colon drawable between the second and third. setElapsedSeconds turns a second count into
 * the four-character timeText and invalidates; onDraw lays the tiles out from fixed dimension
 * resources, and onMeasure forces a fixed size the tiles fit.
 */
package com.syvatro.live.control.live.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.evdeto.wx.R;

import java.util.Locale;

public class RemoteConferenceTimerView extends AppCompatTextView {
    /**
     * Starts as zeros so the tiles show before the first setElapsedSeconds call.
     */
    private String timeText = "0000";
    private long elapsedSeconds;

    private int textColor;
    private Drawable timerBackground;
    private Drawable colonIcon;
    private int timerHeight;
    private int digitWidth;
    private int digitSpacing;
    private int colonGap;

    public RemoteConferenceTimerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RemoteConferenceTimerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER_VERTICAL);
        getPaint().setTextSize(getResources().getDimension(R.dimen.dp_12));
        textColor = getResources().getColor(android.R.color.white);
        timerBackground = getResources().getDrawable(R.drawable.microphone_timer_bg);
        colonIcon = getResources().getDrawable(R.drawable.microphone_colon_icon);
        timerHeight = getResources().getDimensionPixelSize(R.dimen.dp_16);
        digitWidth = getResources().getDimensionPixelSize(R.dimen.dp_10);
        digitSpacing = getResources().getDimensionPixelSize(R.dimen.dp_1);
        colonGap = getResources().getDimensionPixelSize(R.dimen.dp_7);

        // The colon bounds are fixed pixels, placed in the gap between the second and third tiles.
        colonIcon.setBounds(getResources().getDimensionPixelSize(R.dimen.dp_22), 0, getResources().getDimensionPixelSize(R.dimen.dp_28), timerHeight);
    }

    public void setElapsedSeconds(long elapsedSeconds) {
        this.elapsedSeconds = elapsedSeconds;
        long s = elapsedSeconds % 60;
        // Minutes are not wrapped at 60. For example, 3725 s gives "6205", and from 5999 s on the
        // text stays at "9959" so that it fits the four tiles.
        long m = elapsedSeconds / 60;
        if (m > 99) { m = 99; s = 59; }
        timeText = String.format(Locale.getDefault(), "%02d%02d", m, s);

        // Schedules a redraw with the new text; the size is fixed by onMeasure, so no relayout is
        // needed.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw still draws any text set through setText, underneath the tiles.
        super.onDraw(canvas);
        if (timeText != null && timeText.length() > 0) {
            Paint paint = getPaint();
            // Each digit gets its own background; digits after the first two are shifted past the colon
            for (int i = 0; i < timeText.length(); i++) {
                float tw = paint.measureText(timeText, i, i + 1);
                // Centers each glyph in its tile: a 6-pixel-wide digit in a 10-pixel tile gets
                // offset 2.
                int gapOffset = (int) ((digitWidth - tw) / 2);
                int cOffset = i > 1 ? colonGap : 0;
                // At density 1 (tile 10, spacing 1, colon gap 7) tiles start at x 0, 11, 29 and
                // 40, the last ending at 50, the measured width, while the colon at 22 to 28 fills
                // the gap between the tile ending at 21 and the one starting at 29.
                timerBackground.setBounds((digitWidth + digitSpacing) * i + cOffset, 0, (digitWidth + digitSpacing) * i + digitWidth + cOffset, timerHeight);
                timerBackground.draw(canvas);
                // getPaint() is the view's own text paint, so this colour is set on it on each
                // pass.
                paint.setColor(textColor);
                canvas.drawText(timeText, i, i + 1, (digitWidth + digitSpacing) * i + gapOffset + cOffset, getBaseline(), paint);
            }
            colonIcon.draw(canvas);
        }
        Log.e("kie", "onDraw: " + elapsedSeconds + " ," + timeText);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getResources().getDimensionPixelSize(R.dimen.dp_50);
        // Parent constraints are ignored: the width is always dp_50 and the height dp_16, both
        // EXACTLY.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(timerHeight, MeasureSpec.EXACTLY));
    }
}
