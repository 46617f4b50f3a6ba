/*
 * A right-hand panel that slides in over 250 ms, hosts a combo list fragment, and slides back out
 * when its left strip is touched. The shown flag guards both slide methods, so a repeated call
 * does nothing. Until attachFragment runs, the panel's first child stays hidden and resetCombo has
 * no fragment to reload.
 */
package com.syvatro.live.control.live.praise;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.common.activity.BaseActivity;
import com.evdeto.wx.R;

public class ComboView extends FrameLayout {
    private ComboListFragment listFragment;
    private View leftTouchView;
    private View rightContentLayout;
    /**
     * True from a slideIn call until the next slideOut call.
     */
    private boolean shown;

    /**
     * Overwritten on every attachFragment call, but the fragment is built only with the ids from
     * the first call.
     */
    private String curriculumId;
    private String lessonId;
    private String classId;

    public ComboView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ComboView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.view_combo, this, true);
        leftTouchView = view.findViewById(R.id.praise_left_touch_view);
        rightContentLayout = view.findViewById(R.id.praise_right_content_layout);

        leftTouchView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN starts the slide, and returning true consumes every touch on
                // the strip so it never reaches views underneath.
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    slideOut();
                }
                return true;
            }
        });

        // Setting even a null click listener makes the view clickable, so taps on the content area
        // are consumed instead of falling through to the strip or below.
        rightContentLayout.setOnClickListener(null);
        // Hides the inflated content until attachFragment shows it.
        getChildAt(0).setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(getChildAt(0),View.GONE);
    }

    public void slideOut(){
        if (!shown) return;
        shown = false;
        // Stops a slide-in still running, so the two animations don't compete over translationX.
        animate().cancel();

        animate()
                .setDuration(250)
                .setInterpolator(new LinearInterpolator())
                .translationX(getResources().getDimensionPixelSize(R.dimen.dp_325))
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The view is hidden only after the slide finishes, so the motion stays
                        // visible.
                        setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(ComboView.this,View.GONE);
                    }
                })
                .start();
    }

    public boolean isShowing() {
        return shown;
    }

    public void resetCombo(){
        if (listFragment != null) {
            listFragment.reload();
        }
    }

    public void attachFragment(final BaseActivity activity, String curriculumId, String lessonId, String classId) {
        this.curriculumId = curriculumId;
        this.lessonId = lessonId;
        this.classId = classId;

        getChildAt(0).setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(getChildAt(0),View.VISIBLE);
        // The fragment is created and committed once; later calls only make the content visible
        // again.
        if (listFragment == null) {
            listFragment = ComboListFragment.newInstance(curriculumId, lessonId, classId);
            FragmentTransaction mFragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
            FragmentTransaction transaction = mFragmentTransaction.replace(R.id.fl_combo, listFragment);
            VdsAgent.onFragmentTransactionReplace(mFragmentTransaction, R.id.fl_combo, listFragment, transaction);
            // commitAllowingStateLoss lets the commit go through even after the activity has saved
            // its state.
            transaction.commitAllowingStateLoss();
        }
    }


    public void slideIn(){
        if (shown) return;
        shown = true;
        setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(ComboView.this,View.VISIBLE);
        setTranslationX(getResources().getDimensionPixelSize(R.dimen.dp_325));
        // Starts offset by the dp_325 dimension and animates to 0. The listener is cleared so that
        // slideOut's end callback cannot hide the view after it slides in.
        animate()
                .setDuration(250)
                .setInterpolator(new LinearInterpolator())
                .translationX(0)
                .setListener(null)
                .start();
        // The list reloads on every show.
        resetCombo();
    }
}
