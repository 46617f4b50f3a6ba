/*
 * Shows a sign-in prompt inside the live room and dismisses itself when its countdown runs out or
 * after a successful sign-in. newInstance stores the lesson, class, student name and countdown
 * seconds in the arguments, and onCreate reads them back. Once the view exists, the fragment wires
 * the sign-in button and starts a CountDownTimer whose finish asks LiveActivity to hide the
 * fragment. A tap shows a loading state and calls the sign-in API. Success fades the prompt and
 * plays an SVGA points animation that also dismisses the fragment when it finishes; failure shows
 * a toast and restores the button. The destroyed flag turns late dismiss requests into no-ops.
 */
package com.syvatro.live.control.live.signin;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGACallback;
import com.evdeto.wx.R;
import com.syvatro.live.common.fragment.BaseFragment;
import com.syvatro.live.common.widget.SingleClickListener;
import com.syvatro.live.control.api.retrofit.KRetrofit;
import com.syvatro.live.control.api.retrofit.RequestCallback;
import com.syvatro.live.control.live.LiveActivity;
import com.syvatro.live.control.live.anim.LiveAnimationPlayer;
import com.syvatro.live.domain.live.SignInBean;
import com.syvatro.live.domain.request.TutorCustomPointReq;
import com.syvatro.live.util.LogUtils;
import com.syvatro.xhwx.comm.toast.ToastUtils;

import java.util.Locale;

public class SignInFragment extends BaseFragment {

    private SVGAImageView svgaView;
    private ImageView loadingView;
    private TextView signInView;
    private String lessonId;
    private String classId;
    private ConstraintLayout groupView;

    private String name;
    private int countDown;
    private CountDownTimer countDownTimer;
    private AnimatorSet animatorSet;
    /**
     * Set in onDestroyView; dismissFragment checks it so a timer or animation that finishes
     * afterwards does nothing.
     */
    private boolean destroyed = false;

    /**
     * countDown is in seconds; the bundle keys written here must match the ones read in
     * readArguments.
     */
    public static SignInFragment newInstance(String lessonId, String classId, String name, int countDown) {
        SignInFragment fragment = new SignInFragment();

        Bundle bundle = new Bundle();
        bundle.putString("lessonId", lessonId);
        bundle.putString("classId", classId);
        bundle.putString("name", name);
        bundle.putInt("countDown", countDown);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Expects the fragment to have been created through newInstance, since the bundle it returns
     * is used without a null check.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        classId = bundle.getString("classId");
        lessonId = bundle.getString("lessonId");
        name = bundle.getString("name");
        countDown = bundle.getInt("countDown");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logInfo("SignFragment", "onCreate");
        readArguments();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.logInfo("SignFragment", "onDestroyView");
        destroyed = true;
        // Restores the label and clickability and hides the spinner, even when a request is still
        // pending.
        resetSignButton();
        svgaView.stopAnimation();
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.logInfo("SignFragment", "onDestroy");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.logInfo("SignFragment", "onCreateView");
        super.onCreateView(inflater, container, savedInstanceState);

        // The view is not attached here; the fragment manager attaches it to the container.
        return inflater.inflate(R.layout.fragment_sign_in, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        LogUtils.logInfo("SignFragment", "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // Views are looked up only once getView() returns the inflated layout, and the countdown
        // starts after wiring, so each view creation starts one timer.
        initViews(getView());
        startCountDown();
    }

    private void initViews(View view) {
        svgaView = (SVGAImageView) view.findViewById(R.id.sign_in_svga);
        loadingView = (ImageView) view.findViewById(R.id.sign_in_loading);
        signInView = (TextView) view.findViewById(R.id.sign_in);
        groupView = (ConstraintLayout) view.findViewById(R.id.sign_in_group);

        TextView nameTv = (TextView) view.findViewById(R.id.sign_in_name);
        // A null name formats as the literal text "null" followed by the greeting.
        nameTv.setText(String.format(Locale.CHINA, "%s同学好～", name));

        View signInButton = view.findViewById(R.id.sign_in_button);
        signInButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Clears the label and shows the spinner before the request goes out, so the
                // pending state is visible right away.
                showLoading();
                signIn();
            }
        });
    }

    private void signIn() {
        addSubscription(KRetrofit.subscribe(KRetrofit.getInstance().getApiProvider().getLiveApi()
                .signIn(new TutorCustomPointReq(lessonId, classId)), new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                // The result is cast to SignInBean, and its point count decides which points
                // animation plays.
                handleSignIn((SignInBean) result);
            }

            @Override
            public void onFailed(int code, String msg, boolean serverError) {
                ToastUtils.show("签到失败，请重新签到", Toast.LENGTH_SHORT, 1);
                // On failure the button returns to its initial state so the student can try again.
                resetSignButton();
            }

            public void handleSignIn(SignInBean result) {
                playSuccessAnimation(result.getXpoint_num());
            }
        }));
    }

    private void showLoading() {
        signInView.setText("");
        signInView.setClickable(false);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void resetSignButton() {
        signInView.setText("签到");
        signInView.setClickable(true);
        loadingView.setVisibility(View.GONE);
    }

    private void playSuccessAnimation(int point) {
        // Cancelling any earlier set keeps two fade animations from running on the same views.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        // The spinner turns once while the whole group fades from opaque to transparent, both
        // within 100 ms.
        ObjectAnimator rotation = ObjectAnimator.ofFloat(loadingView, "rotation", 0, 360);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(groupView, "alpha", 1, 0);
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(rotation, alpha);
        animatorSet.setDuration(100);
        animatorSet.start();
        // The listener's onFinished dismisses the fragment; its other callbacks do nothing.
        svgaView.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                dismissFragment();
            }

            @Override
            public void onStep(int i, double v) {

            }

            @Override
            public void onPause() {

            }
        });
        // Plays the points animation for the awarded count; its completion runs the onFinished
        // callback set above.
        LiveAnimationPlayer.SvgaAnimator.playPoints(requireContext(), svgaView, point);
    }

    public void startCountDown() {
        // Cancelling first keeps a restart from leaving an older timer running that could dismiss
        // the fragment early.
        cancelCountDown();
        // The total is countDown × 1000 ms with 1000 ms ticks that do nothing; for example,
        // countDown 30 dismisses after 30,000 ms.
        countDownTimer = new CountDownTimer(countDown * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Clears the reference so a later startCountDown or cancelCountDown has nothing
                // stale to cancel.
                cancelCountDown();
                dismissFragment();
            }
        };
        countDownTimer.start();
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Dismissal becomes a no-op once the view is destroyed or the fragment has no activity;
     * otherwise the activity is cast to LiveActivity and asked to hide this fragment.
     */
    private void dismissFragment() {
        if (destroyed) {
            return;
        }
        LiveActivity activity = (LiveActivity) getActivity();
        if (activity != null) {
            activity.hideSignInFragment();
        }
    }
}
