/*
 * Indeterminate progress bar whose spinner is a CircularProgressDrawable built in the constructor.
 * In the layout editor it uses the builder's preview defaults. Otherwise it reads colour, stroke
 * width, sweep and rotation speeds, a colour list and sweep-angle limits from styled attributes,
 * each with a resource default, and passes them through the builder's checking setters before
 * installing the result.
 */
package com.syvatro.live.common.widget.progress.circular;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.evdeto.wx.R;

/**
 * A Progress bar with a spinning indeterminate drawable.
 * <p>
 * The spinner's width, color, the animation speed (sweep & rotation),
 * the min & max sweep angle size and the colors to cycle through
 * are read from the styled attributes.
 */
public class CircularProgressBar extends ProgressBar {
    public CircularProgressBar(Context context, AttributeSet attrs) {
        // The two-argument form supplies cpbStyle as the default style attribute, so themed values
        // apply.
        this(context, attrs, R.attr.cpbStyle);
    }

    public CircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (isInEditMode()) {
            // Preview mode reads no attributes: the builder uses blue and sweep angles from 20 to
            // 300 degrees.
            setIndeterminateDrawable(new CircularProgressDrawable.Builder(context, true)
                    .build());
        } else {
            Resources res = context.getResources();

            TypedArray a = context.obtainStyledAttributes(attrs, com.evdeto.wx.R.styleable.CircularProgressBar, defStyleAttr, 0);

            // Retrieve styles attributs
            int color = a.getColor(R.styleable.CircularProgressBar_cpb_color, res.getColor(R.color.cpb_default_color));
            float strokeWidth = a.getDimension(R.styleable.CircularProgressBar_cpb_stroke_width, res.getDimension(R.dimen.cpb_default_stroke_width));
            // The speed defaults are string resources parsed as floats, so a non-numeric string
            // throws NumberFormatException here.
            float sweepSpeed = a.getFloat(R.styleable.CircularProgressBar_cpb_sweep_speed, Float.parseFloat(res.getString(R.string.cpb_default_sweep_speed)));
            float rotationSpeed = a.getFloat(R.styleable.CircularProgressBar_cpb_rotation_speed, Float.parseFloat(res.getString(R.string.cpb_default_rotation_speed)));
            int colorsId = a.getResourceId(R.styleable.CircularProgressBar_cpb_colors, 0);
            int minSweepAngle = a.getInteger(R.styleable.CircularProgressBar_cpb_min_sweep_angle, res.getInteger(R.integer.cpb_default_min_sweep_angle));
            int maxSweepAngle = a.getInteger(R.styleable.CircularProgressBar_cpb_max_sweep_angle, res.getInteger(R.integer.cpb_default_max_sweep_angle));
            // Recycled only after every value has been read, because a recycled TypedArray must
            // not be read again.
            a.recycle();

            // Retrieve the colors list
            int[] colors = null;
            // Zero means no cpb_colors resource was given, so colors stays null.
            if (colorsId != 0) {
                colors = res.getIntArray(colorsId);
            }

            // Set the indeterminate drawable
            CircularProgressDrawable.Builder builder = new CircularProgressDrawable.Builder(context)
                    .setSweepSpeed(sweepSpeed)
                    .setRotationSpeed(rotationSpeed)
                    .setStrokeWidth(strokeWidth)
                    .setMinSweepAngle(minSweepAngle)
                    .setMaxSweepAngle(maxSweepAngle);
            // A non-empty colour list takes precedence over the single colour, and an empty array
            // falls back to cpb_color.
            if (colors != null && colors.length > 0) {
                builder.setColors(colors);
            } else {
                builder.setColor(color);
            }

            setIndeterminateDrawable(builder.build());
        }
    }
}
