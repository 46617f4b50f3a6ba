/*
 * Plays short SVGA animations in the live room. playPoints parses a bundled asset asynchronously,
 * then writes the earned points as text onto the animation's img_points layer and plays it once in
 * the given view.
 */
package com.syvatro.live.control.live.anim;

import android.content.Context;
import android.text.TextPaint;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

/**
 * The live room's SVGA animations.
 */
public class LiveAnimationPlayer {

    public static class SvgaAnimator {

        /**
         * Plays the points animation once in view, showing "+point". The view's callback hears
         * onFinished at the end, or at once when the animation can't be read.
         */
        public static void playPoints(Context context, final SVGAImageView view, final int point) {
            // Parsing finishes in a callback, so playPoints returns before anything appears, and
            // the view is only touched from onComplete or onError.
            new SVGAParser(context).parse("anim/live_points.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                    TextPaint textPaint = new TextPaint();
                    textPaint.setTextSize(85);
                    textPaint.setARGB(255, 246, 233, 92);
                    // For point = 5 the img_points layer shows "+5", drawn at text size 85 in a
                    // fully opaque colour.
                    dynamicEntity.setDynamicText("+" + point, textPaint, "img_points");
                    view.setImageDrawable(new SVGADrawable(videoItem, dynamicEntity));
                    view.setLoops(1);
                    view.startAnimation();
                }

                @Override
                public void onError() {
                    // Reporting onFinished on a parse error lets code that waits for the
                    // animation's end carry on as if it had played.
                    SVGACallback callback = view.getCallback();
                    if (callback != null) {
                        callback.onFinished();
                    }
                }
            });
        }
    }
}
