package com.syvatro.live.common.widget.progress.circular;

import android.graphics.Canvas;
import android.graphics.Paint;

/** How a CircularProgressDrawable animates and draws its arc. */
interface ProgressStrategy {
    void start();

    void stop();

    void draw(Canvas canvas, Paint paint);
}
