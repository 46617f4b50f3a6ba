/*
 * A tab item view that inflates an icon, a title, a dot badge and a count badge, and takes its
 * icon and title from XML attributes. It also prepares a shrink-and-return animation on the icon.
 * setSelected passes the selected state down to the icon and title. setBadge chooses which badge,
 * if any, shows. playAnimation replays the prepared animation. Every method uses the view
 * references and animator set that the constructors fill in through initView.
 */
package com.syvatro.live.common.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.evdeto.wx.R;

public class MainTabLayout extends FrameLayout {

    private ImageView iconView;
    private TextView titleView;
    private View pointView;
    private TextView newTextView;
    private AnimatorSet animatorSet;

    public MainTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);

    }

    public MainTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs,int defStyle) {
        // Passing this as root attaches the inflated children directly to this frame, and the
        // findViewById calls below rely on the ids in that layout.
        LayoutInflater.from(getContext()).inflate(R.layout.view_main_tab,this);
        iconView = findViewById(R.id.main_tab_imageview);
        titleView = findViewById(R.id.main_tab_textview);
        pointView = findViewById(R.id.main_tab_point);
        newTextView = findViewById(R.id.main_tab_new_textview);
        // attrs is null when the view is built in code; the icon and title then keep whatever the
        // layout gives them.
        if(attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.MainTabLayout,defStyle,0);
            // A missing icon falls back to the transparent drawable.
            iconView.setImageResource(typedArray.getResourceId(R.styleable.MainTabLayout_mainTabIcon,R.drawable.transparent));
            titleView.setText(typedArray.getString(R.styleable.MainTabLayout_mainTabTitle));
            typedArray.recycle();
        }
        // Both badges start hidden. Each direct visibility change of pointView is paired with a
        // VdsAgent call that reports the same change to the GrowingIO agent.
        pointView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(pointView, View.GONE);
        newTextView.setVisibility(View.GONE);


        //执行动画
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(iconView,"scaleX",1f,0.78f).setDuration(100);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(iconView,"scaleY",1f,0.78f).setDuration(100);
        objectAnimatorX.setRepeatCount(1);
        objectAnimatorX.setRepeatMode(ValueAnimator.REVERSE);
        objectAnimatorY.setRepeatCount(1);
        objectAnimatorY.setRepeatMode(ValueAnimator.REVERSE);
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimatorX,objectAnimatorY);
        // This 130 ms overrides the 100 ms set on each child. Two passes per child make the whole
        // animation about 260 ms.
        animatorSet.setDuration(130);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // The children get the same state so their selector drawables and colours follow the tab.
        iconView.setSelected(selected);
        titleView.setSelected(selected);
    }

    public void setBadge(int number, boolean useNew) {
        // Zero or negative counts hide both badges.
        if(number <= 0) {
            pointView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(pointView, View.GONE);
            newTextView.setVisibility(View.GONE);
        }else if(useNew){
            pointView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(pointView, View.GONE);
            newTextView.setVisibility(View.VISIBLE);
            // Counts above 99 are capped: 150 shows "99+", while 42 shows "42".
            if(number > 99){
                newTextView.setText(String.valueOf(99) + "+");
            }else{
                newTextView.setText(String.valueOf(number));
            }
        }else {
            // Without useNew only the dot shows, and the number itself is not displayed.
            pointView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(pointView, View.VISIBLE);
            newTextView.setVisibility(View.GONE);
        }
    }

    public void playAnimation() {
        // Cancelling first makes a call during a running animation restart it from the beginning.
        animatorSet.cancel();
        animatorSet.start();

    }
}
