/*
 * Screen that fetches the referral posters for the SharePosterInfo passed in its intent, lets the
 * user swipe through them, and shares the current one. loadPosters sorts the response into
 * template posters (type 1) and cover posters (type 2), keeping only entries whose cover URL
 * starts with "http". setupPosterPages then builds one PosterFragment page per template, an extra
 * page when the static bitmap is set, and a final page carrying all cover posters. Invitation
 * sentences are requested only after the poster request succeeds. Share buttons turn the current
 * page into a bitmap through buildShareParams, and the copy button opens a dialog that cycles
 * through the sentences.
 */
package com.syvatro.live.control.introdceaward;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.syvatro.live.j.network.WebUrls;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.account.CommonUrlManager;
import com.syvatro.live.common.activity.BaseTitleBarActivity;
import com.syvatro.live.common.activity.GetCodeWebActivity;
import com.syvatro.live.common.share.ShareChannel;
import com.syvatro.live.common.share.ShareDispatcher;
import com.syvatro.live.common.share.ShareHandler;
import com.syvatro.live.common.share.ShareInfo2;
import com.syvatro.live.common.widget.CommEmptyTipView2;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.domain.response.PosterListResp;
import com.syvatro.live.domain.response.ReferraSentenceResp;
import com.syvatro.live.domain.share.SharePosterInfo;
import com.syvatro.live.util.CommonDialog;
import com.syvatro.xhwx.comm.BaseApplication;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 分享海报赚学费
 */

public class SharePosterEarnTuitionAty extends BaseTitleBarActivity {

    private ViewPager viewPager;
    private TextView wechatSessionTv;
    private TextView timelineTv;
    private TextView copySentenceTv;
    private TextView qqSessionTv;
    private TextView qqZoneTv;

    private View channelParent;
    private CommEmptyTipView2 emptyView;
    private View rootView;

    /**
     * Type 2 posters, shown together on one last pager page; a non-empty list also means the
     * channel buttons are hidden while that page is selected.
     */
    private ArrayList<PosterListResp.PosterListBean> coverPosters = new ArrayList<>();
    /**
     * Type 1 posters, one page each at the front of the pager; its size is the index boundary
     * buildShareParams uses to tell template pages from the others.
     */
    private List<PosterListResp.PosterListBean> templatePosters = new ArrayList<>();
    private SharePosterInfo posterInfo;

    private PosterPagerAdapter pagerAdapter;
    /**
     * Public static, refreshed with the root view's height at the start of every click handled by
     * clickListener.
     */
    public static int VISIBLE_HEIGHT = 0;
    public static Bitmap bitmap;// 额外海报页使用的图片，退出时回收

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share_poster_tuition);
        setTitle("分享海报赚学费");
        getTitleBar().getRightText().setText("邀请记录");

        // The key must match the one start() uses; posterInfo supplies the referral id, the share
        // title and summary, and the share URL used later.
        posterInfo = getIntent().getParcelableExtra("posterInfo");

        // findView
        viewPager = (ViewPager) findViewById(R.id.share_poster_vp);
        // Touches on the pager's parent, such as on the partly visible neighbouring pages, are
        // passed to the ViewPager so swipes there also turn pages.
        findViewById(R.id.share_poster_vp_parent).setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 将父布局的触摸事件交给 viewPager 处理
                return viewPager.onTouchEvent(event);
            }
        });
        rootView = findViewById(R.id.share_poster_root_cl);
        emptyView = findViewById(R.id.share_poster_empty_view);
        copySentenceTv = (TextView) findViewById(R.id.share_poster_copy_sentence_tv);
        channelParent = findViewById(R.id.share_poster_channel_parent);
        timelineTv = findViewById(R.id.share_poster_timeline_tv);
        wechatSessionTv = findViewById(R.id.share_poster_wechat_session_tv);
        qqSessionTv = findViewById(R.id.share_poster_qq_session_tv);
        qqZoneTv = findViewById(R.id.share_poster_qq_zone_tv);

        // init
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageTransformer(true, new PosterPageTransformer());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Channel and copy buttons are hidden only on the last page when cover posters
                // exist, because setupPosterPages appends the cover-list page last; every other
                // page shows them again.
                if (viewPager.getAdapter() != null
                        && coverPosters.size() > 0
                        && viewPager.getAdapter().getCount() - 1 == position) {
                    channelParent.setVisibility(View.GONE);
                    copySentenceTv.setVisibility(View.GONE);
                } else {
                    channelParent.setVisibility(View.VISIBLE);
                    copySentenceTv.setVisibility(View.VISIBLE);
                }
            }
        });

        // Anchors the empty view's content to the top centre with a top margin of the dp_140
        // dimension.
        FrameLayout.LayoutParams contentLayoutParams = (FrameLayout.LayoutParams) emptyView.findViewById(R.id.empty_content_view).getLayoutParams();
        contentLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        contentLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_140);

        // Retry shows the loading state and repeats the poster request, which on success also
        // requests the sentences.
        emptyView.getRetryView().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                emptyView.showLoading();
                loadPosters();
            }

        });

        // listener
        copySentenceTv.setOnClickListener(clickListener);
        timelineTv.setOnClickListener(clickListener);
        wechatSessionTv.setOnClickListener(clickListener);
        qqSessionTv.setOnClickListener(clickListener);
        qqZoneTv.setOnClickListener(clickListener);
        getTitleBar().getRightText().setOnClickListener(clickListener);


        emptyView.setBackgroundColor(getResources().getColor(android.R.color.white));
        emptyView.showLoading();
        loadPosters();
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    private class PosterPageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View page, float position) {
            // Pages shrink by 0.15 per page of distance from the centre, with a floor of 0.877488:
            // position 0 gives 1.0, ±0.5 gives 0.925, and ±1 would give 0.85 but is clamped to
            // 0.877488, which the floor reaches at about ±0.82.
            float scale = Math.max(1 - Math.abs(position) * 0.15f, 0.877488f);
            page.setScaleY(scale);
            page.setScaleX(scale);
        }
    }

    // 绑定数据到ViewPager并设置
    private void setupPosterPages() {
        // Page order is fixed: template pages at indices 0 to n-1 (n being the template count),
        // then the bitmap page at index n if the static bitmap is set, then the cover-list page
        // last. Example: 3 templates, a bitmap and covers give pages 0–2, 3 and 4.
        List<PosterFragment> posters = new ArrayList<>();

        for (PosterListResp.PosterListBean poster : templatePosters) {
            posters.add(PosterFragment.newInstanceWithUrl(poster.getCover_url(), posterInfo));
        }

        if (bitmap != null) {
            posters.add(PosterFragment.newInstanceWithUrl("", posterInfo));
        }

        if (coverPosters.size() > 0) {
            posters.add(PosterFragment.newInstanceWithList(coverPosters, posterInfo));
        }

        pagerAdapter = new PosterPagerAdapter(getSupportFragmentManager(), posters);
        viewPager.setAdapter(pagerAdapter);


    }

    // 构建分享参数
    private ShareHandler.ShareData buildShareParams(ShareChannel channel) {
        ShareInfo2 shareInfo2 = new ShareInfo2();
        shareInfo2.setChannel(channel);
        shareInfo2.setSummary(posterInfo.getDesc());
        shareInfo2.setTitle(posterInfo.getTitle());
        shareInfo2.setShareType(2);
        shareInfo2.setImageUrl(CommonUrlManager.getInstance().getUrl("logo"));

        // Indices below the template count are template pages: instantiateItem returns the
        // fragment the FragmentPagerAdapter already holds for that position, and its
        // createPosterBitmap renders the shared image. An index equal to the template count uses
        // the static bitmap; any later index leaves the bitmap unset.
        if (viewPager.getCurrentItem() < templatePosters.size()) {
            PosterFragment poster = (PosterFragment) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
            shareInfo2.setBitmap(poster.createPosterBitmap());
        } else if (viewPager.getCurrentItem() == templatePosters.size()) {
            shareInfo2.setBitmap(bitmap);
        }

        return ShareHandler.ShareData.fromShareInfo(shareInfo2);
    }

    // 加载海报
    private void loadPosters() {
        HttpManager.subscribeWith(HttpManager.getInstance().getMainService()
                        .getReferralApi()
                        .getReferralPosters(posterInfo.getReferral_id()),
                new BaseSubscriber<PosterListResp>() {
                    @Override
                    public void onSuccess(PosterListResp response) {
                        emptyView.hide();
                        // A null list skips page setup, but loadSentences still runs on every
                        // successful response.
                        if (response.getPoster_list() != null) {
                            for (PosterListResp.PosterListBean poster : response.getPoster_list()) {
                                // Entries whose type is neither 1 nor 2, or whose cover URL lacks
                                // the "http" prefix, are dropped; the prefix check also accepts
                                // https URLs.
                                if (poster.getType() == 1 && poster.getCover_url().startsWith("http")) {
                                    templatePosters.add(poster);
                                } else if (poster.getType() == 2 && poster.getCover_url().startsWith("http")) {
                                    coverPosters.add(poster);
                                }
                            }
                            setupPosterPages();
                        }
                        loadSentences();
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMessage, boolean isNetFailed) {
                        // Failure only switches the empty view to its error state, whose retry
                        // view calls loadPosters again.
                        emptyView.showError();
                    }
                });
    }

    /**
     * Serves the prebuilt PosterFragment instances by position instead of creating new fragments
     * in getItem.
     */
    public static class PosterPagerAdapter extends FragmentPagerAdapter {

        /**
         * Holds the fragment instances themselves. `buildShareParams` gets the shown instance for a
         * page through `instantiateItem`.
         */
        private List<PosterFragment> posters;

        public PosterPagerAdapter(FragmentManager fm, List<PosterFragment> posters) {
            super(fm);
            this.posters = posters;
        }

        @Override
        public int getCount() {
            return posters.size();
        }

        @Override
        public Fragment getItem(int position) {
            return posters.get(position);
        }
    }

    /************************** 邀请语句 *************************************/
    private List<ReferraSentenceResp.SentenceListBean> sentenceList;
    /**
     * Index into sentenceList. The switch button increments it without bound and
     * getCurrentSentence wraps it back to 0 once it reaches the list size; a successful sentence
     * load also resets it to 0.
     */
    private int sentenceIndex;

    private void loadSentences() {
        HttpManager.subscribeWith(HttpManager.getInstance().getMainService()
                        .getReferralApi()
                        .getReferralSentence(),
                new BaseSubscriber<ReferraSentenceResp>() {
                    @Override
                    public void onSuccess(ReferraSentenceResp response) {
                        sentenceList = response.getSentence_list();
                        sentenceIndex = 0;
                    }

                    // Failure leaves any earlier list in place, and getCurrentSentence returns
                    // null if none was ever loaded.
                    @Override
                    public void onFailed(int errorCode, String errorMessage, boolean isNetFailed) {
                    }
                });
    }

    private String getCurrentSentence() {
        if (sentenceList != null && sentenceList.size() > 0) {
            // Example with three sentences: after three switches the index is 3, which is reset to
            // 0 here, so the first sentence shows again.
            if (sentenceIndex >= sentenceList.size()) {
                sentenceIndex = 0;
            }
            return sentenceList.get(sentenceIndex).getContent();
        }

        return null;
    }

    private void showCopySentenceDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        View view = LayoutInflater.from(this)
                .inflate(R.layout.dialog_copy_sentence, null);

        TextView sentenceTextView = view.findViewById(R.id.copy_sentence_tv);
        sentenceTextView.setText(getCurrentSentence());

        // Cancelling and outside-touch dismissal are turned off, leaving the close and copy
        // buttons handled below as the ways to close the dialog.
        final Dialog copyDialog = builder.setContentView(view)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setWidth(-1)
                .setGravity(Gravity.BOTTOM)
                .show();

        DebouncedClickListener listener = new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // One listener serves all three buttons and branches on the clicked view's id.
                if (view.getId() == R.id.copy_sentence_switch_tv) {
                    sentenceIndex++;
                    sentenceTextView.setText(getCurrentSentence());
                } else if (view.getId() == R.id.copy_sentence_copy_tv) {
                    ClipboardManager cmb = (ClipboardManager) BaseApplication.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
                    // The clipboard text is the sentence as currently displayed, a newline, and
                    // the share URL from posterInfo.
                    cmb.setPrimaryClip(ClipData.newPlainText("Label", sentenceTextView.getText()+"\n"+posterInfo.getShare_url()));
                    ToastUtils.showToastWithIcon("邀请语已复制，快去粘贴吧～", null, Toast.LENGTH_SHORT, 1);

                    if (copyDialog != null) {
                        copyDialog.dismiss();
                    }
                } else if (view.getId() == R.id.copy_sentence_close_iv) {
                    if (copyDialog != null) {
                        copyDialog.dismiss();
                    }
                }

            }

        };
        view.findViewById(R.id.copy_sentence_close_iv).setOnClickListener(listener);
        view.findViewById(R.id.copy_sentence_switch_tv).setOnClickListener(listener);
        view.findViewById(R.id.copy_sentence_copy_tv).setOnClickListener(listener);

    }

    View.OnClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            // The root height is stored before any branch runs, so it is current for whichever
            // share or dialog follows.
            VISIBLE_HEIGHT = rootView.getHeight();
            if (v == copySentenceTv) {
                showCopySentenceDialog();
            } else if (v == timelineTv) {
                new ShareDispatcher(buildShareParams(ShareChannel.WECHAT_TIMELINE)).performShare();
            } else if (v == wechatSessionTv) {
                new ShareDispatcher(buildShareParams(ShareChannel.WECHAT_SESSION)).performShare();
            } else if (v == qqSessionTv) {
                new ShareDispatcher(buildShareParams(ShareChannel.QQ_SESSION)).performShare();
            } else if (v == qqZoneTv) {
                new ShareDispatcher(buildShareParams(ShareChannel.QQ_ZONE)).performShare();
            } else if (v == getTitleBar().getRightText()) {
                GetCodeWebActivity.start(SharePosterEarnTuitionAty.this,
                        WebUrls.getMainUrl()+"invite-activity?page=records");
            }
        }
    };


    /************************ Actions *********************/
    public static void start(Context context, SharePosterInfo posterInfo) {
        // The SharePosterInfo goes in under "posterInfo", the key onCreate reads back.
        Intent intent = new Intent(context, SharePosterEarnTuitionAty.class);
        intent.putExtra("posterInfo", posterInfo);
        context.startActivity(intent);
    }
}
