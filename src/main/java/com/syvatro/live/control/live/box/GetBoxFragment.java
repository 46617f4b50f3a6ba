/*
 * Runs the screen for opening a reward box, shown over a live lesson. After the view is created,
 * bindViews sizes the views to the screen. The SVGA movie held by LiveActivity then plays in
 * chained stages: open, then idle, then a looping ready stage that shows the tap-to-get button. A
 * tap sends the openBox request. On success a light burst plays, then the earned points are drawn
 * into the movie, and a looping success stage shows the OK button. The close and OK buttons both
 * ask LiveActivity to hide this fragment. boxType, read from the arguments, picks the frame ranges
 * and the coloured light image.
 */
package com.syvatro.live.control.live.box;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.opensource.svgaplayer.utils.SVGARange;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.common.fragment.BaseFragment;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.common.glide.ImageOptions;
import com.syvatro.live.control.live.LiveActivity;
import com.syvatro.live.domain.live.box.GotBoxEntity;
import com.syvatro.live.util.LogUtils;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.syvatro.xhwx.comm.util.DisplayUtils;
import com.evdeto.wx.R;

public class GetBoxFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "GetBoxFragment";

    private String curriculumId;
    private String lessonId;
    private String boxId;
    /**
     * Selects the frame ranges for each stage and the light drawable; only 0, 1 and 2 have frame
     * ranges.
     */
    private int boxType;

    /**
     * Screen size in pixels, passed in through the arguments; bindViews scales every view from
     * these.
     */
    private int screenWidth,screenHeight;
    /**
     * Scale that fits a 652x360 dp design box inside the screen; set in bindViews.
     */
    private float screenScale;

    private ImageView closeImage;

    private View svgaLayout;
    private SVGAImageView svgaImageView;
    private View clickToGetView;
    private View clickToOkView;
    private ImageView loadingImage;
    private ImageView lightWhiteImage;
    private ImageView lightColorImage;
    /**
     * Movie entity borrowed from LiveActivity; null means no stage animation can be built. The
     * reference is dropped in onDestroyView.
     */
    private SVGAVideoEntity svgaVideoEntity;

    /**
     * Stopping the looping ready stage comes first. The movie is then rebuilt with a dynamic
     * entity that draws pointNumber as 85 px opaque text in place of the image layer keyed
     * "img_13297". For example, 30 points draws "30".
     */
    private void showPointNumber(int pointNumber){
        svgaImageView.stopAnimation();
        SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(85);
        textPaint.setARGB(255,246,233,92);
        dynamicEntity.setDynamicText(String.valueOf(pointNumber), textPaint, "img_13297");

        // Without a movie entity, the success animation is skipped and the OK button is shown at
        // once, so the user can still close the screen.
        if(null != svgaVideoEntity ){
            SVGADrawable drawable = new SVGADrawable(svgaVideoEntity,dynamicEntity);
            svgaImageView.setImageDrawable(drawable);
            playGetSuccessAnimation();
        }else{
            clickToOkView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(clickToOkView, View.VISIBLE);
        }
    }

    /**
     * Plays frames 0 to 35 once; SVGARange takes a start frame and a frame count. The finish
     * callback chains to the idle stage, so it must be registered before the animation starts.
     */
    private void playOpenAnimation(){
        SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
        svgaImageView.setImageDrawable(drawable);
        svgaImageView.setLoops(1);
        svgaImageView.setCallback(new SVGACallback() {
            @Override
            public void onStep(int frame, double percentage) {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onFinished() {
                LogUtils.logVerbose(TAG,"onFinished");
                playIdleAnimation();
            }
        });
        svgaImageView.startAnimation(new SVGARange(0,36),false);
    }

    /**
     * Plays the idle stage once, then calls showBoxReadyState. Type 0 plays frames 37 to 104, type
     * 1 plays 209 to 246, and type 2 plays 376 to 439. For any other boxType no range starts, so
     * the callback never fires and the tap-to-get button never appears.
     */
    private void playIdleAnimation(){
        svgaImageView.setLoops(1);
        svgaImageView.setCallback(new SVGACallback() {
            @Override
            public void onStep(int frame, double percentage) {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onFinished() {
                showBoxReadyState();
            }
        });

        switch (boxType){
            case 0:
                svgaImageView.startAnimation(new SVGARange(37,68),false);
                break;
            case 1:
                svgaImageView.startAnimation(new SVGARange(209,38),false);
                break;
            case 2:
                svgaImageView.startAnimation(new SVGARange(376,64),false);
                break;
            default:
        }
    }

    /**
     * Must run after readArguments, because the sizes come from screenWidth and screenHeight.
     */
    private void bindViews(View view) {
        closeImage = view.findViewById(R.id.close_image);
        svgaLayout = view.findViewById(R.id.svga_layout);
        svgaImageView = view.findViewById(R.id.svga_imageview);
        clickToGetView = view.findViewById(R.id.click_to_get_view);
        clickToOkView = view.findViewById(R.id.click_to_ok_view);
        loadingImage = view.findViewById(R.id.loading_image);
        lightWhiteImage = view.findViewById(R.id.light_white_image);
        lightColorImage = view.findViewById(R.id.light_color_image);

        closeImage.setOnClickListener(this);
        clickToGetView.setOnClickListener(this);
        clickToOkView.setOnClickListener(this);

        // Fit-inside scale. For example, at 2 px per dp on a 1920x1080 screen: 1920/1304 is about
        // 1.472 and 1080/720 is 1.5, so the scale is 1.472.
        screenScale = Math.min((float) screenWidth / DisplayUtils.dp2px(getContext(), 652f), (float) screenHeight / DisplayUtils.dp2px(getContext(),360f));

        // With the numbers above, the layout becomes about 1920 px wide and 780 px tall (530 px
        // times 1.472).
        svgaLayout.getLayoutParams().width = (int)((float)DisplayUtils.dp2px(getContext(), 652) * screenScale);
        svgaLayout.getLayoutParams().height = (int)((float)DisplayUtils.dp2px(getContext(), 265) * screenScale);

        // The tap targets and the coloured light are squares whose side equals the movie area's
        // height.
        clickToGetView.getLayoutParams().width = svgaLayout.getLayoutParams().height;
        clickToGetView.getLayoutParams().height = svgaLayout.getLayoutParams().height;
        clickToOkView.getLayoutParams().width = svgaLayout.getLayoutParams().height;
        clickToOkView.getLayoutParams().height = svgaLayout.getLayoutParams().height;

        loadingImage.getLayoutParams().width = (int) ((float) DisplayUtils.dp2px(getContext(), 40) * screenScale);
        loadingImage.getLayoutParams().height = (int) ((float) DisplayUtils.dp2px(getContext(), 40) * screenScale);

        // The white light is a square whose side is the full screen height, so it covers more than
        // the movie area.
        lightWhiteImage.getLayoutParams().width = screenHeight;
        lightWhiteImage.getLayoutParams().height = screenHeight;
        lightColorImage.getLayoutParams().width = svgaLayout.getLayoutParams().height;
        lightColorImage.getLayoutParams().height = svgaLayout.getLayoutParams().height;

        ImageOptions options = new ImageOptions().setDiskCacheStrategy(DiskCacheStrategy.RESOURCE);
        ImageLoader imageLoader = ImageLoader.withFragment(this);
        imageLoader.displayResource(R.drawable.livingroom_box_light_white,lightWhiteImage,options);
        // Type 0 uses light_1 and type 1 uses light_2; every other value falls through to light_3.
        int lightResourceId = 0 == boxType ? R.drawable.livingroom_box_light_1 : (1 == boxType ? R.drawable.livingroom_box_light_2 : R.drawable.livingroom_box_light_3);
        imageLoader.displayResource(lightResourceId,lightColorImage,options);
    }

    /**
     * getArguments is not null-checked, so the fragment must be built with newInstance. A missing
     * int key reads as 0, which makes boxType 0.
     */
    private void readArguments(){
        Bundle args = getArguments();
        curriculumId = args.getString("curriculumId");
        lessonId = args.getString("lessonId");
        boxId = args.getString("boxId");
        boxType = args.getInt("boxType");
        screenWidth = args.getInt("screenWidth");
        screenHeight = args.getInt("screenHeight");
        LogUtils.logVerbose(TAG,"sw:" + screenWidth + "   sh:" + screenHeight);
    }

    /**
     * The button is disabled before the request goes out, so repeat taps cannot send a second
     * openBox call while one is pending. Only onFailed enables it again.
     */
    private void fetchBoxReward() {
        clickToGetView.setEnabled(false);
        startLoadingAnimation();

        this.addSubscription(HttpManager.subscribeWith(HttpManager.getInstance().getBackupService().getGeneralService().openBox(lessonId,boxId), new BaseSubscriber<GotBoxEntity>() {
            @Override
            public void onSuccess(GotBoxEntity gotBoxEntity) {
                // If the fragment is leaving or has no activity, the result is ignored and no view
                // is touched.
                if(isDetached() || isRemoving() || getActivity() == null){
                    return;
                }
                stopLoadingAnimation();
                // The box is open, so the button stays disabled; playGetSuccessAnimation hides it
                // later.
                showRewardAnimation(gotBoxEntity.getPointNum());
            }

            @Override
            public void onFailed(int error, String message, boolean isToast) {
                // The same guard as in onSuccess; an ignored failure leaves the button disabled
                // and the loading image running.
                if(isDetached() || isRemoving() || getActivity() == null){
                    return;
                }
                // The two server codes get their own messages; a failure that showed no toast yet
                // falls back to the generic local error.
                if(5305 == error){
                    /*宝箱已领取*/
                    ToastUtils.showToastWithIcon("您已领取过该奖励", null, Toast.LENGTH_LONG, 1);
                }else if(5306 == error){
                    /*课程已结束*/
                    ToastUtils.showToastWithIcon("直播已结束，无法领取", null, Toast.LENGTH_LONG, 1);
                }else if(!isToast){
                    ToastUtils.showToastById(R.string.local_net_error, null, Toast.LENGTH_SHORT, 1);
                }
                // Other errors that already showed a toast get no second one; the user can simply tap
                // again.
                clickToGetView.setEnabled(true);
                // Re-enabling the button allows a retry of the same box.
                stopLoadingAnimation();
            }
        }));
    }

    /**
     * Assumes the loading image holds an AnimationDrawable; the cast throws otherwise. The null
     * check covers calls made before bindViews has run.
     */
    private void stopLoadingAnimation(){
        if(null != loadingImage){
            ((AnimationDrawable)loadingImage.getDrawable()).stop();
            loadingImage.setVisibility(View.GONE);
        }
    }

    /**
     * The keys written here must match the keys in readArguments; curriculumId is stored and read
     * back, but nothing else uses it.
     */
    public static GetBoxFragment newInstance(String curriculumId,String lessonId,String boxId, int boxType, int screenWidth, int screenHeight){
        GetBoxFragment getBoxFragment = new GetBoxFragment();
        Bundle args = new Bundle();
        args.putString("curriculumId",curriculumId);
        args.putString("lessonId",lessonId);
        args.putString("boxId",boxId);
        args.putInt("boxType",boxType);
        args.putInt("screenWidth",screenWidth);
        args.putInt("screenHeight",screenHeight);
        getBoxFragment.setArguments(args);
        return getBoxFragment;
    }

    /**
     * Requires the host to be a LiveActivity. If the activity has no movie, nothing plays, and
     * this code never shows the tap-to-get button.
     */
    private void loadSvgaEntity(){
        svgaVideoEntity = ((LiveActivity)getActivity()).getSVGAVideoEntity();
        if(null != svgaVideoEntity){
            playOpenAnimation();
        }
    }

    /**
     * Resets both lights to their starting state, so that a replay does not begin from the faded,
     * scaled-up end of the last run.
     */
    private void showRewardAnimation(int pointNumber){
        lightWhiteImage.setVisibility(View.VISIBLE);
        lightColorImage.setVisibility(View.VISIBLE);
        lightColorImage.setScaleX(1f);
        lightColorImage.setScaleY(1f);
        lightColorImage.setAlpha(1f);

        lightWhiteImage.setScaleX(0.8f);
        lightWhiteImage.setScaleY(0.8f);
        lightWhiteImage.setAlpha(0f);

        // Stage one: the white light fades in over 150 ms. Its end listener starts stage two.
        final ObjectAnimator whiteLightAlphaShowAnim = ObjectAnimator.ofFloat(lightWhiteImage, "alpha",0,1).setDuration(150);
        whiteLightAlphaShowAnim.setRepeatCount(0);
        whiteLightAlphaShowAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // Stage two, lasting 200 ms: the coloured light grows from 1 to 3 times its size
                // and fades out, while the white light grows from 0.8 to 1.5 times and fades out.
                ObjectAnimator colorLightScaleXAnim = ObjectAnimator.ofFloat(lightColorImage, "scaleX", 1f, 3f).setDuration(200);
                ObjectAnimator colorLightScaleYAnim = ObjectAnimator.ofFloat(lightColorImage, "scaleY", 1f, 3f).setDuration(200);
                ObjectAnimator colorLightAlphaAnim = ObjectAnimator.ofFloat(lightColorImage, "alpha", 1,0).setDuration(200);
                ObjectAnimator whiteLightScaleXAnim = ObjectAnimator.ofFloat(lightWhiteImage, "scaleX", 0.8f,1.5f).setDuration(200);
                ObjectAnimator whiteLightScaleYAnim = ObjectAnimator.ofFloat(lightWhiteImage, "scaleY", 0.8f, 1.5f).setDuration(200);
                ObjectAnimator whiteLightAlphaAnim = ObjectAnimator.ofFloat(lightWhiteImage, "alpha", 1,0).setDuration(200);

                colorLightScaleXAnim.setRepeatCount(0);
                colorLightScaleYAnim.setRepeatCount(0);
                colorLightAlphaAnim.setRepeatCount(0);
                whiteLightScaleXAnim.setRepeatCount(0);
                whiteLightScaleYAnim.setRepeatCount(0);
                whiteLightAlphaAnim.setRepeatCount(0);

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(colorLightScaleXAnim,colorLightScaleYAnim,colorLightAlphaAnim,whiteLightScaleXAnim,whiteLightScaleYAnim,whiteLightAlphaAnim);
                // The set's duration overrides each child's duration; both are 200 ms here, so the
                // timing is unchanged.
                animatorSet.setDuration(200);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Hiding both lights at the end keeps the invisible, enlarged images from
                        // covering the movie.
                        lightWhiteImage.setVisibility(View.GONE);
                        lightColorImage.setVisibility(View.GONE);
                    }
                });
                animatorSet.start();

                // The point number starts together with stage two, not after it, so the movie's
                // success stage plays under the fading lights.
                showPointNumber(pointNumber);
            }
        });
        whiteLightAlphaShowAnim.start();
    }

    private void startLoadingAnimation(){
        if(null != loadingImage){
            loadingImage.setVisibility(View.VISIBLE);
            ((AnimationDrawable)loadingImage.getDrawable()).start();
        }
    }

    /**
     * setLoops(0) makes the ready stage repeat until showPointNumber stops it. The callback is
     * cleared so the previous stage's onFinished cannot fire again. Type 0 loops frames 106 to
     * 207, type 1 loops 248 to 374, and type 2 loops 441 to 535.
     */
    private void showBoxReadyState(){
        svgaImageView.setLoops(0);
        svgaImageView.setCallback(null);
        switch (boxType){
            case 0:
                svgaImageView.startAnimation(new SVGARange(106,102),false);
                break;
            case 1:
                svgaImageView.startAnimation(new SVGARange(248,127),false);
                break;
            case 2:
                svgaImageView.startAnimation(new SVGARange(441,95),false);
                break;
            default:
        }
        clickToGetView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(clickToGetView, View.VISIBLE);
    }

    /**
     * Plays frames 537 to 548 once, then switches to looping frames 550 to 625 and shows the OK
     * button. The same frames are used for every boxType.
     */
    private void playGetSuccessAnimation(){
        svgaImageView.setLoops(1);
        svgaImageView.setCallback(new SVGACallback() {
            @Override
            public void onStep(int frame, double percentage) {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onFinished() {
                svgaImageView.setLoops(0);
                svgaImageView.setCallback(null);
                svgaImageView.startAnimation(new SVGARange(550,76),false);
                clickToOkView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(clickToOkView, View.VISIBLE);
            }
        });
        svgaImageView.startAnimation(new SVGARange(537,12),false);
        // The tap-to-get button is hidden at once, so no further open request can be sent.
        clickToGetView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(clickToGetView, View.GONE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        LogUtils.logDebug(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        // Setting a listener, even null, makes the root view clickable. Touches are then consumed
        // by this screen instead of reaching the live views behind it.
        view.setOnClickListener(null);
        bindViews(view);
        // The views must be bound first, because the animation stages and their callbacks use the
        // found views.
        loadSvgaEntity();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Both the close and OK buttons send the same request to the host, which must be a
        // LiveActivity.
        if(v == closeImage){
            ((LiveActivity) getActivity()).hideGetBoxFragment();
        }
        else if(v == clickToGetView){
            fetchBoxReward();
        }
        else if(v == clickToOkView){
            ((LiveActivity) getActivity()).hideGetBoxFragment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logDebug(TAG, "onCreate");
        // Reads the arguments before the view exists, because bindViews uses the screen size and
        // boxType.
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.logDebug(TAG, "onCreateView");
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false, because the fragment manager adds the returned view itself.
        return inflater.inflate(R.layout.fragment_get_box, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.logDebug(TAG, "onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.logDebug(TAG,"onDestroyView");
        //释放资源
        stopLoadingAnimation();
        // Stops the movie with its clear flag set, so that no callback chain keeps running against
        // a view that is gone.
        if(null != svgaImageView){
            svgaImageView.stopAnimation(true);
        }
        // Drops the borrowed entity. If the view is recreated, loadSvgaEntity fetches it again
        // from the activity.
        svgaVideoEntity = null;

        // Clearing the light images releases their drawables along with the view.
        if(null != lightWhiteImage){
            lightWhiteImage.setImageDrawable(null);
        }

        if(null != lightColorImage){
            lightColorImage.setImageDrawable(null);
        }
    }
}
