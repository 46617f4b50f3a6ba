/*
 * Text view that can replace its text with an animated loading label. startLoading saves the
 * current text, clears it, and posts a ticker that invalidates the view every interval ms. Each
 * onDraw draws the label followed by one to three dots taken from nextDots. stopLoading removes
 * the ticker and restores the saved text.
 */
package com.syvatro.live.common.widget.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatTextView;

public class LoadingTextView extends AppCompatTextView {
    private boolean loading;
    private CharSequence savedText;

    private CharSequence loadingText = "";
    private StringBuilder dots = new StringBuilder();

    public LoadingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private float textWidth = -1;
    private int interval = 500;

    Runnable dotsTicker = new Runnable() {
        @Override
        public void run() {
            invalidate();
            postDelayed(LoadingTextView.this.dotsTicker, interval);
        }
    };

    private String nextDots() {
        // Example with the label "Loading" (7 chars): the buffer of 8 grows to 9, then 10, then is
        // cut back to 8. Successive draws therefore show two, three, one, two dots, advancing on
        // every draw and not only on ticker frames.
        if (dots.length() < loadingText.length() + 3) {
            dots.append(".");
        } else {
            dots.delete(loadingText.length() + 1, dots.length());
        }
        return dots.toString();
    }

    public boolean isLoading() {
        return loading;
    }

    public void setInterval(int time) {
        this.interval = time;
    }

    public void setLoadingTextRes(@StringRes int res) {
        loadingText = getResources().getString(res);
    }

    public void startLoading() {
        // A negative interval turns startLoading into a no-op.
        if (interval < 0) {
            return;
        }
        removeCallbacks(dotsTicker);
        textWidth = -1;
        // Saves the text only on the first start, so restarting while loading doesn't save the
        // blank text.
        if (!loading) {
            savedText = getText();
        }
        loading = true;
        dots.delete(0, dots.length());
        dots.append(loadingText).append(".");
        setText(null);
        postDelayed(dotsTicker, interval);
    }

    public void setLoadingText(String text){
        loadingText = text;
        startLoading();
    }

    public void stopLoading() {
        if (loading) {
            removeCallbacks(dotsTicker);
            loading = false;
            setText(savedText);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the reposting after detach; loading stays true, and nothing restarts the ticker on
        // reattach.
        removeCallbacks(dotsTicker);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (loading) {
            if (textWidth < 0) {
                // Measures the label with three dots once per start, so x stays fixed and the
                // label doesn't shift as the dots change.
                textWidth = getPaint().measureText(loadingText + "...");
            }
            float x = (getWidth() / 2f) - (textWidth / 2f);
            canvas.drawText(nextDots(), x, getBaseline(), getPaint());
        }
    }
}
