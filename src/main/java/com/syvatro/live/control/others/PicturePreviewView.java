/*
 * Offers a picture preview as a black full-screen view inflated from the same layout as
 * PicturePreviewActivity, to be laid over an activity's window instead of opening a new screen. It
 * finds the hosting FragmentActivity from its context, and hide() restores the host's status bar
 * and window flags, plays the exit animation and then removes the view from the decor view. A tap
 * on a picture calls hide().
 */
package com.syvatro.live.control.others;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evdeto.wx.R;
import com.syvatro.live.common.widget.viewpager.ExtendedViewPager;
import com.syvatro.live.control.imageselector.preview.PictureFragment;
import com.syvatro.live.util.ViewAnimUtil;
import com.syvatro.xhwx.comm.statusbar.StatusBarHelper;

import java.util.ArrayList;

public class PicturePreviewView extends FrameLayout implements PictureFragment.ImageClickListener {

    private ExtendedViewPager viewPager;


    private ArrayList<String> pathList = new ArrayList<>();
    private FragmentActivity host;
    private TextView titleView;

    /**
     * Cleared only when the exit animation ends, not when hide() starts.
     */
    public boolean visible;

    public PicturePreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PicturePreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    protected void initViews() {
        host = findActivity(getContext());
        setBackgroundColor(Color.BLACK);
        inflate(getContext(), R.layout.activity_picture_preview, this);
        viewPager = (ExtendedViewPager) findViewById(R.id.picture_preview_vp);
        titleView =  findViewById(R.id.picture_title_tv);
    }

    /**
     * Unwraps ContextWrapper layers until a FragmentActivity turns up; returns null if the chain
     * ends without one, such as an application context.
     */
    private static FragmentActivity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public void onImageClick(boolean canZoom) {
        hide();
    }

    public void hide() {

        // API 23 and up get system bar colour 0, fully transparent; earlier versions get white.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarHelper.setSystemBarColor(host, 0);
        } else {
            StatusBarHelper.setSystemBarColor(host, Color.WHITE);
        }
        StatusBarHelper.setStatusBarColor(host, Color.TRANSPARENT);
        StatusBarHelper.setDarkStatusBarText(host, true);
        // Undoes full-screen mode so the host's status bar shows again.
        host.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Animation animation = AnimationUtils.loadAnimation(host, R.anim.big_picture_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal waits for the animation end so the exit animation stays visible; it
                // expects the view to sit directly in the host's decor view.
                visible = false;
                ((ViewGroup) host.getWindow().getDecorView()).removeView(PicturePreviewView.this);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(animation);
    }

    private Runnable hideTitleRunnable = new Runnable() {
        @Override
        public void run() {
            ViewAnimUtil.fadeOut(host, titleView);
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops any pending title fade once the view leaves the window.
        titleView.removeCallbacks(hideTitleRunnable);
    }

    @Override
    public void setOnKeyListener(OnKeyListener l) {
        super.setOnKeyListener(l);
    }

}
