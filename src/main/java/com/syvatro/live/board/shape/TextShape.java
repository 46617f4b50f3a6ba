/*
 * Draws multi-line text anchored at the touch-down point. updateEnd moves the end point and, when
 * it gets JSON, decodes it with Gson into TextStyle for size, line spacing, rotation and text,
 * then invalidates the padded start-to-end box. draw translates to the start, shifts by one text
 * size according to the rotation, rotates the canvas and draws each line below the previous one.
 * Nothing is drawn until a style with text has been decoded.
 */
package com.syvatro.live.board.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.syvatro.live.util.LogUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 文字
 */
public class TextShape extends BaseShape {

    private int textSize = 20;
    private int lineHeight;
    private int width;
    private int rotation;
    private List<String> lines;

    public TextShape(@NonNull View view, int color, float strokeWidth) {
        super(view, color, strokeWidth);
        // FILL renders the glyphs solid.
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas, float contentScale) {
        if (lines == null || lines.isEmpty()){
            return;
        }
        canvas.save();
        paint.setStrokeWidth(contentScale * strokeWidth);
        float startOffsetX = startX;
        float startOffsetY = startY;
        // 按旋转角度把起点偏移一个字号
        if (rotation == 0){
            startOffsetY += textSize;
        } else if (rotation == 90){
            startOffsetX -= textSize;
        } else if (rotation == 180){
            startOffsetY -= textSize;
        } else {
            startOffsetX += textSize;
        }
        canvas.translate(startOffsetX, startOffsetY);
        canvas.rotate(rotation);
        // Example: textSize 20 and lineHeight 4 place the lines at 0, 24 and 48 along the rotated
        // y axis.
        int lineGap = textSize + lineHeight;
        for (int i = 0; i < lines.size(); i++){
            canvas.drawText(lines.get(i), 0, i * lineGap, paint);
        }
        canvas.restore();
    }

    @Override
    protected RectF getBounds() {
        float expand = strokeWidth * 2;
        RectF rect = new RectF(startX - expand, startY - expand, startX + expand, startY + expand);
        rect.union(endX - expand, endY - expand, endX + expand, endY + expand);
        return rect;
    }

    @Override
    public void updateEnd(float x, float y, String json) {
        super.updateEnd(x, y, json);
        // Empty JSON only moves the end point; the previous text and style stay.
        if (TextUtils.isEmpty(json)){
            return;
        }
        Gson gson = new Gson();
        TextStyle textStyle;
        try {
            textStyle = gson.fromJson(json, TextStyle.class);
            if (textStyle != null) {
                // Fields are assigned in order, so if the split below fails on a missing text
                // field, the numeric fields already hold new values while the lines and the paint
                // text size keep their old ones, and the exception is logged.
                textSize = textStyle.textSize;
                lineHeight = textStyle.lineHeight;
                width = textStyle.width;
                rotation = textStyle.rotation;
                // The regex matches a literal backslash followed by n, so the text carries its
                // line breaks in that escaped form.
                lines = Arrays.asList(textStyle.text.split("\\\\n"));
                paint.setTextSize(textStyle.textSize);
                if (view != null) {
                    float expand = strokeWidth * 2;
                    RectF rect = new RectF(startX - expand, startY - expand, startX + expand, startY + expand);
                    rect.union(x - expand, y - expand, x + expand, y + expand);
                    view.postInvalidate((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
                }
            }
        } catch (Exception e) {
            LogUtils.logInfoWithThrowable("TextShape", "decode extension fail", e);
        }
    }

    /**
     * Gson target; the short serialized names map the compact JSON keys onto these fields.
     */
    private class TextStyle {
        @SerializedName("l")
        public int lineHeight;
        // 文本宽度
        @SerializedName("w")
        public int width;
        // 文本
        @SerializedName("m")
        public String text;
        @SerializedName("s")
        public int textSize;
        @SerializedName("a")
        public int rotation;
    }
}
