package com.syvatro.live.common.widget.imageview.round;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's rounded image view: makeramen's RoundedImageView (corner radius, border, oval; the
 * riv_* attributes), under the name layouts and code use.
 */
public class RoundedImageView extends com.makeramen.roundedimageview.RoundedImageView {

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
