/*
 * Inflates a layout holding a single ImageView and reads the android:src resource id from its
 * attributes. While the view is visible, it sets that resource as an AnimationDrawable and starts
 * it. onVisibilityChanged and setVisibility both start the animation on VISIBLE and stop it
 * otherwise. onDetachedFromWindow also stops it.
 */
package com.syvatro.live.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.evdeto.wx.R;

/**
 * Plays a frame animation from imageRes (the layout's android:src) while the view is visible, and
 * stops it when the view is hidden or detached.
 */
public class CirculationView extends FrameLayout{

    private ImageView imageView;
    private AnimationDrawable animationDrawable;

    private int imageRes;

    public CirculationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirculationView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr){
        LayoutInflater.from(getContext()).inflate(R.layout.circulation_layout, this, true);
        imageView = findViewById(R.id.imageView);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CirculationView, defStyleAttr, 0);
        // Falls back to 0 when android:src is absent. In that case setImageResource leaves no
        // drawable, so nothing starts.
        imageRes = a.getResourceId(R.styleable.CirculationView_android_src, 0);
        a.recycle();
    }

    private void startAnimation(){
        // Stops any running animation first, so each start plays the resource from a freshly set
        // drawable.
        stopAnimation();

        if (imageView == null) {
            return;
        }

        if (animationDrawable != null) {
            if (animationDrawable.isRunning()) {
                return;
            }
        }

        imageView.setImageResource(imageRes);
        // The cast requires the resource to be an animation-list drawable; any other drawable type
        // throws a ClassCastException here.
        animationDrawable = (AnimationDrawable) imageView.getDrawable();

        if (animationDrawable != null) {
            animationDrawable.start();
        }
    }

    private void stopAnimation(){
        if (animationDrawable != null) {
            if (animationDrawable.isRunning()) {
                animationDrawable.stop();
                // The reference is cleared only when the drawable was running, so a drawable that
                // had already stopped stays referenced.
                animationDrawable = null;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Returns early when the visibility is unchanged, so repeated calls with the same value do
        // not restart the animation.
        if (getVisibility() == visibility) {
            return;
        }
        super.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(this, visibility);
        if (getVisibility() == VISIBLE) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }
}
