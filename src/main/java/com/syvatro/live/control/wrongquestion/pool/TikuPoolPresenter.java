/*
 * Shows one question-bank wrong question as rendered HTML. attach stores the page and activity and
 * picks up any question content already passed as "ossInfo". load then reads the "wrongItemInfo"
 * bean and either renders at once from that content or first fetches it from the bean's oss_url.
 * Rendering inflates one scroll view and appends to it the header, the web view, the blank-answer
 * box and, once the page finishes, the video list. wrongItem is shared state: the web view's
 * option callback and the answer input both write the user's answer back into it.
 */
package com.syvatro.live.control.wrongquestion.pool;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.common.widget.CommEmptyTipView;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.EmptyTipController;
import com.syvatro.live.common.widget.timu.BaseWebView;
import com.syvatro.live.control.demand.NormalVideoActivity;
import com.syvatro.live.control.timu.TimuTemplateRenderer;
import com.syvatro.live.control.timu.tiku.pager.InputLayoutHost;
import com.syvatro.live.control.timu.tiku.pager.TextCallback;
import com.syvatro.live.control.wrongquestion.WrongItemPoolQuestionFrag;
import com.syvatro.live.domain.exercise.liveroom.CurriculumTikuListBean;
import com.syvatro.live.domain.storage.video.VideoPlayUrl;
import com.syvatro.live.domain.timu.info.NewTimuInfoEntity;
import com.syvatro.live.domain.timu.info.QuestionVideoInfo;
import com.syvatro.live.util.KeyboardWatcher;
import com.syvatro.live.util.ViewAnimUtil;
import com.syvatro.live.j.network.ApiUrls;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.xhwx.comm.util.DisplayUtils;
import com.evdeto.wx.R;

import java.util.ArrayList;

public class TikuPoolPresenter implements PoolPresenter{
    /**
     * Page that gets the views; it must also be a WrongItemPoolQuestionFrag, because attach casts
     * it.
     */
    private PoolView pageView;
    private Activity activity;
    private CurriculumTikuListBean wrongItem;
    /**
     * Question content used for rendering and for the videos; it is cached after a successful
     * fetch, so a later load renders without another request.
     */
    private NewTimuInfoEntity timuInfo;
    /**
     * contentLayout and scrollView are set by createDoingView and read later by addBlankAnswer,
     * addVideoExplain and the input callbacks.
     */
    private LinearLayout contentLayout;
    private ScrollView scrollView;

    @Override
    public void load() {
        // A null bean shows nothing and starts no fetch.
        wrongItem = pageView.getArguments2().getParcelable("wrongItemInfo");
        if(wrongItem != null){
            // With content already available, the HTML is rendered synchronously; otherwise the
            // page stays as it is until the request returns.
            if(timuInfo != null){
                String html = TimuTemplateRenderer.renderTimu(wrongItem, timuInfo);
                View view = createDoingView(html);
                pageView.showViews(view);
            }else{
                fetchTimuInfo();
            }
        }
    }

    @Override
    public void attach(PoolView pageView, Activity activity) {
        this.pageView = pageView;
        // The cast makes attach throw for any PoolView that isn't that fragment; "ossInfo" is
        // optional, and timuInfo stays null when it is absent.
        Bundle argument = ((WrongItemPoolQuestionFrag) pageView).getArguments();
        if(argument != null){
            timuInfo = argument.getParcelable("ossInfo");
        }
        this.activity = activity;
    }




    /**
     * Builds the whole answering screen from the rendered HTML.
     */
    private View createDoingView(String html) {
        View view = LayoutInflater.from(activity).inflate(R.layout.wrong_question_pool_doing_view, null);
        scrollView = view.findViewById(R.id.wrong_pool_sv);
        contentLayout = view.findViewById(R.id.wrong_pool_scroll_content);
        View typeTipView = LayoutInflater.from(activity).inflate(R.layout.wrong_timu_type_tips, contentLayout, false);
        contentLayout.addView(typeTipView);
        TextView wrong_question_type = typeTipView.findViewById(R.id.tv_wrong_question_type);
        TextView tvTitle = typeTipView.findViewById(R.id.tv_wrong_title);
        // The title is only set when the lesson has one: lesson number 2 with title "X" gives
        // "第2次课：X", and number 0 gives just "X".
        if(wrongItem.getLesson_info()!=null&& !TextUtils.isEmpty(wrongItem.getLesson_info().getTitle())){
            if (wrongItem.getLesson_info().getNum() != 0) {
                tvTitle.setText("第"+wrongItem.getLesson_info().getNum()+"次课："+wrongItem.getLesson_info().getTitle());
            } else {
                tvTitle.setText(wrongItem.getLesson_info().getTitle());
            }
        }
        // Type ids: 9 and 37 single choice, 12 fill in the blank, 13 multiple choice
        switch (wrongItem.getType_id()) {
            case 9:
            case 37:
                wrong_question_type.setBackgroundResource(R.drawable.bg_f7f7f8_3dp);
                wrong_question_type.setTextColor(activity.getResources().getColor(R.color.color_8A8A8A));
                wrong_question_type.setText("单选题");
                break;
            case 12:
                wrong_question_type.setBackgroundResource(R.drawable.bg_f7f7f8_3dp);
                wrong_question_type.setTextColor(activity.getResources().getColor(R.color.color_8A8A8A));
                wrong_question_type.setText("填空题");
                break;
            case 13:
                wrong_question_type.setBackgroundResource(R.drawable.bg_f2fcf7_3dp);
                wrong_question_type.setTextColor(activity.getResources().getColor(R.color.color_00C55D));
                wrong_question_type.setText("多选题");
                break;
            // Types not listed hide the label but keep its space, since INVISIBLE still takes part
            // in layout.
            default:
                wrong_question_type.setVisibility(View.INVISIBLE);
                break;
        }

        BaseWebView webView = (BaseWebView) LayoutInflater.from(activity).inflate(R.layout.timu_item_normal_webview, contentLayout, false);
        // The video block needs the page to have finished, so it is added from this callback
        // rather than here.
        webView.setPageFinishedListener(new BaseWebView.PageFinishedListener() {
            @Override
            public void onPageFinished() {
                addVideoExplain();
            }
        });
        contentLayout.addView(webView);
        webView.setAnswerListener(new BaseWebView.AnswerListener() {
            @Override
            public void onOptionsClicked(ArrayList<String> selected) {
                // Each change replaces the stored list with the current selection, for example
                // ["A","C"] after ticking A and C.
                wrongItem.setMy_answer_list(selected.toArray(new String[selected.size()]));
            }

            @Override
            public void onAnalyzeClicked() {

            }
        });
        webView.loadHtml(html);

        // This runs as soon as the HTML is handed over, whereas the video views wait for the
        // page-finished callback.
        addBlankAnswer();

        return view;
    }

    /**
     * Requests the question content for the bean's oss_url. On success the result is cached in
     * timuInfo and the screen is built as in load. On failure an empty-state tip is shown whose
     * refresh tap calls this method again, so each retry starts a new request.
     */
    protected void fetchTimuInfo() {
        final String url = wrongItem.getOss_url();
        HttpManager.subscribeWith(HttpManager.getInstance().getGeneralService()
                        .createService(ApiUrls.getGoatBaseUrl())
                        .fetchNewTimuInfo(url),
                new BaseSubscriber<NewTimuInfoEntity>() {
                    @Override
                    public void onSuccess(NewTimuInfoEntity timuInfoEntity) {
                        timuInfo = timuInfoEntity;
                        String html = TimuTemplateRenderer.renderTimu(wrongItem, timuInfoEntity);
                        View view = createDoingView(html);
                        pageView.showViews(view);

                    }

                    @Override
                    public void onFailed(int errorCode, String msg, boolean isRespData) {
                        CommEmptyTipView emptyTipView = new CommEmptyTipView(activity);
                        EmptyTipController emptyTipController = new EmptyTipController(activity);
                        emptyTipController.bindTipView(emptyTipView);
                        emptyTipController.emptyText = "题目加载失败,点击刷新";
                        emptyTipController.emptyIconRes = R.drawable.public_empty_img2;
                        emptyTipController.setRefreshListener(new EmptyTipController.RefreshListener() {
                            @Override
                            public void onRefresh() {
                                fetchTimuInfo();
                            }
                        });
                        emptyTipController.setStateAndRefresh(1);
                        pageView.showViews(emptyTipView);
                    }
                });
    }

    /**
     * Only for fill-in-the-blank questions not yet understood: adds a spacer, a "我的答案：" title and
     * a tappable box showing the current answer.
     */
    private void addBlankAnswer() {
        if (wrongItem.isIs_blank() && !wrongItem.isIs_understand()) {
            View spaceView = LayoutInflater.from(activity).inflate(R.layout.timu_item_space, contentLayout, false);
            contentLayout.addView(spaceView);
            View my_answer_title = LayoutInflater.from(activity).inflate(R.layout.timu_item_flag_tips, contentLayout, false);
            contentLayout.addView(my_answer_title);
            // The params come from contentLayout through the inflate call, which is why the cast
            // to LinearLayout params holds; they are edited in place after the view is added.
            LinearLayout.LayoutParams my_answer_title_parmas = (LinearLayout.LayoutParams) my_answer_title.getLayoutParams();
            // Margins of 20, 36 and 20 dp (left, top, right) separate the title from the content
            // above it.
            my_answer_title_parmas.setMargins(DisplayUtils.dp2px(activity, 20.0F),
                    DisplayUtils.dp2px(activity, 36.0F),
                    DisplayUtils.dp2px(activity, 20.0F),
                    0);
            TextView flagText = my_answer_title.findViewById(R.id.flag_text);
            flagText.setText("我的答案：");

            View myAnswerView = LayoutInflater.from(activity).inflate(R.layout.timu_item_type_blank_my_answer, contentLayout, false);
            contentLayout.addView(myAnswerView);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) myAnswerView.getLayoutParams();
            params.setMargins(DisplayUtils.dp2px(activity, 20.0F), DisplayUtils.dp2px(activity, 16.0F), DisplayUtils.dp2px(activity, 20.0F), 0);

            ImageView emptyImage = myAnswerView.findViewById(R.id.empty_image);
            TextView myAnswerTextView = myAnswerView.findViewById(R.id.my_answer_textview);

            // An empty answer array shows the empty background and icon; otherwise only the first
            // answer is shown.
            if (wrongItem.getMyAnswers().length == 0) {
                myAnswerView.setBackgroundResource(R.drawable.bg_timu_pager_blank_my_answer_empty);
                emptyImage.setVisibility(View.VISIBLE);
                myAnswerTextView.setText(null);
            } else {
                myAnswerView.setBackgroundResource(R.drawable.bg_timu_pager_blank_my_answer_not_empty);
                emptyImage.setVisibility(View.GONE);
                myAnswerTextView.setText(wrongItem.getMyAnswers()[0]);
                myAnswerTextView.setSelected(false);
            }
            // Tapping the box opens the text input through myAnswerListener.
            myAnswerView.setOnClickListener(myAnswerListener);
        }
    }

    /**
     * Only for understood questions whose content has at least one video: adds a "视频讲解" title and
     * one item per video. It is called from the page-finished callback, and createDoingView is
     * only reached once timuInfo is set.
     */
    private void addVideoExplain() {
        if (wrongItem.isUnderstand() && timuInfo.getVideoInfoList() != null && !timuInfo.getVideoInfoList().isEmpty()) {
            View videoExplain = LayoutInflater.from(activity).inflate(R.layout.timu_item_flag_tips, contentLayout, false);
            contentLayout.addView(videoExplain);
            LinearLayout.LayoutParams videoExplain_parmas = (LinearLayout.LayoutParams) videoExplain.getLayoutParams();
            videoExplain_parmas.setMargins(activity.getResources().getDimensionPixelOffset(R.dimen.dp_20),
                    activity.getResources().getDimensionPixelOffset(R.dimen.dp_32),
                    activity.getResources().getDimensionPixelOffset(R.dimen.dp_20),
                    0);
            TextView flagText = videoExplain.findViewById(R.id.flag_text);
            flagText.setText("视频讲解");

            // Each cover image is requested at the full screen width.
            int videoCoverWithPx = DisplayUtils.getScreenWidth(activity);
            int videoCount = timuInfo.getVideoInfoList().size();
            for (int i = 0; i < videoCount; i++) {
                View videoView = LayoutInflater.from(activity).inflate(R.layout.timu_item_video, contentLayout, false);
                contentLayout.addView(videoView);
                // The tags "video_0", "video_1" and so on mark each item by its position in the
                // list.
                videoView.setTag("video_" + i);
                LinearLayout.LayoutParams videoview_parmas = (LinearLayout.LayoutParams) videoView.getLayoutParams();
                videoview_parmas.setMargins(activity.getResources().getDimensionPixelOffset(R.dimen.dp_20),
                        DisplayUtils.dp2px(activity, 12.0F),
                        activity.getResources().getDimensionPixelOffset(R.dimen.dp_20),
                        0);
                bindVideoItem(videoView, i, videoCoverWithPx);
            }
        }
    }


    /**
     * Binds one video item: the cover, the length and size text, and a click that plays that
     * video.
     */
    private void bindVideoItem(View itemView, final int position, int videoCoverWithPx) {
        final ImageView ivCover = itemView.findViewById(R.id.video_cover_image);
        TextView tvDesc = itemView.findViewById(R.id.video_info_text);

        ivCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoPlayUrl videoPlayUrl = new VideoPlayUrl();
                // The video is looked up again at click time by position, in the same list that
                // built the item.
                QuestionVideoInfo videoInfo = timuInfo.getVideoInfoList().get(position);
                videoPlayUrl.setVideoSD(videoInfo.getUrl());
                // Only the SD URL is set on the play request, with the video title passed
                // alongside it.
                NormalVideoActivity.startTimuVideo(activity, videoInfo.getTitle(), videoPlayUrl);
            }
        });

        QuestionVideoInfo videoInfo = timuInfo.getVideoInfoList().get(position);
        ImageLoader.withActivity(activity)
                .displayUrlResized(videoInfo.getCover_url(), videoCoverWithPx, ivCover, ImageLoader.loadingOptions);
        // The text reads "length / size", with both parts formatted by QuestionVideoInfo.
        tvDesc.setText(videoInfo.getVideoTimeLengthString() + " / " + videoInfo.getVideoSizeString(activity));
    }


    /**
     * Debounced so that quick repeated taps don't open the input twice; the box is also disabled
     * until a result comes back.
     */
    private DebouncedClickListener myAnswerListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            // The activity must implement InputLayoutHost for the cast; a null activity makes the
            // tap do nothing.
            InputLayoutHost mActivity = (InputLayoutHost) activity;
            if (mActivity == null) {
                return;
            }

            final ImageView emptyImage = v.findViewById(R.id.empty_image);
            final TextView myAnswerTextView = v.findViewById(R.id.my_answer_textview);
            myAnswerTextView.setSelected(true);
            v.setEnabled(false);

            // The input starts with the current first answer, or empty when there is none.
            mActivity.showInputLayout(
                    wrongItem.getMyAnswers().length == 0 ? "" : wrongItem.getMyAnswers()[0],
                    new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Scrolls to the end of the content as text changes, so the box stays
                            // in view.
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);

                        }
                    },
                    new TextCallback() {
                        @Override
                        public void onResult(String answer) {
                            // The answer is stored both as my_answer and as the first list entry:
                            // a null or empty list becomes a one-element array, otherwise entry 0
                            // is overwritten and any later entries are kept.
                            wrongItem.setMy_answer(answer);
                            if (wrongItem.getMy_answer_list() == null || wrongItem.getMy_answer_list().length == 0) {
                                wrongItem.setMy_answer_list(new String[]{answer});
                            } else {
                                wrongItem.getMy_answer_list()[0] = answer;
                            }

                            // An empty result restores the empty background and fades the empty
                            // icon in; a non-empty result does the reverse.
                            if (TextUtils.isEmpty(answer)) {
                                v.setBackgroundResource(R.drawable.bg_timu_pager_blank_my_answer_empty);
                                ViewAnimUtil.fadeIn(activity, emptyImage);
                            } else {
                                v.setBackgroundResource(R.drawable.bg_timu_pager_blank_my_answer_not_empty);
                                ViewAnimUtil.fadeOut(activity, emptyImage);
                            }
                            myAnswerTextView.setSelected(false);
                            // Re-enabling here pairs with the disable made when the input opened.
                            v.setEnabled(true);
                            myAnswerTextView.setText(answer);
                        }
                    },
                    new KeyboardWatcher.KeyboardHeightListener(){
                        @Override
                        public void onKeyboardShow(int keyboardHeight, int parentHeight, int diffHeight) {
                            // Posted so that the scroll runs after the layout has changed for the
                            // keyboard.
                            scrollView.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                                }
                            });
                        }

                        @Override
                        public void onKeyboardHide(int oldKeyboardHeight) {

                        }
                    }
                );
        }
    };
}
