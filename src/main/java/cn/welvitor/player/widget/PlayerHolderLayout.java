/*
 * A frame layout whose size follows its parent in landscape, but which, in portrait, forces its
 * own height to nine sixteenths of the width it is given, so whatever it holds gets a 16:9 box.
 */
package cn.welvitor.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.syvatro.live.util.ScreenUtils;

/**
 * Description :视频播放容器
 */

public class PlayerHolderLayout extends FrameLayout {

    public PlayerHolderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerHolderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ScreenUtils.isPortrait(getContext())) {
            // Only the height spec is replaced, and the width spec passes through unchanged.
            super.onMeasure(widthMeasureSpec, measure16x9Height(widthMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private int measure16x9Height(int widthMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // 0.5625 is 9/16; a width of 1080 gives 607.5, which the cast truncates to 607.
        int height = (int) (0.5625f * width);
        // EXACTLY makes the frame take this height whatever height the parent offered.
        return MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
    }
}
