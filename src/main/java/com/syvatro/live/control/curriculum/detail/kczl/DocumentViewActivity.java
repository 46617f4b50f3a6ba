/*
 * Shows a PDF in this activity, taking the url, title, flag and ids from the launching intent. For
 * FLAG_GETPDF it first asks a service for the PDF address: it posts a PdfUrlLoader on
 * pdfUrlHandler and keeps polling until PdfUrlCallback gets a non-empty url. loadDocument then
 * builds a local file name and cache path, and either opens a cached file or downloads it with
 * FileDownloader while updating a progress bar. showPdf renders the file in PDFView with a fading
 * page-number label, and for two report flags it marks the feed as read. Failure paths switch
 * between the tips view, an error-styled loading layout and the open-failed layout, and delete the
 * local file.
 */
package com.syvatro.live.control.curriculum.detail.kczl;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.syvatro.live.holder.NameHolder;
import com.syvatro.live.holder.WindowMarker;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.common.activity.BaseTitleBarActivity;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.common.share.ShareChannel;
import com.syvatro.live.common.share.ShareRequest;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.tipslayout.CommonTipsView;
import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.syvatro.live.domain.EmptyEntity;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.domain.wrongtitle.PDFUrl;
import com.syvatro.live.message.ReadStatusParams;
import com.syvatro.live.eventbus.RxBus;
import com.syvatro.live.stat.LogTracker;
import com.syvatro.live.util.CachePaths;
import com.syvatro.live.util.DateUtil;
import com.syvatro.live.util.FileUtil;
import com.syvatro.live.util.ImageFiles;
import com.syvatro.live.util.ScreenUtils;
import com.syvatro.live.util.ViewAnimUtil;
import com.syvatro.xhwx.comm.BaseApplication;
import com.evdeto.wx.R;

import rx.Observable;

import java.io.File;
import java.util.HashMap;

/**
 * 预览PDF文档
 */
public class DocumentViewActivity extends BaseTitleBarActivity {
    /**
     * The flag picks the branches in onCreate, initViews, showLoadingState and loadDocument.
     * FLAG_GETPDF alone fetches its URL from the server first, and its failures lead to the
     * retryable tips page.
     */
    public static final int FLAG_LESSON = 0;
    public static final int FLAG_GETPDF = 2;  //错题本
    public static final int FLAG_JKZY = 3;

    //xhoo的
    public static final int FLAG_XHOO_GFFA = 4;            //规范方案
    /**
     * With FLAG_XHOO_GFFA and FLAG_XHOO_XSJA, this flag makes the six-argument start send a report
     * log. Only GFFA and JCFX make reportFeedRead send a read-status call.
     */
    public static final int FLAG_XHOO_JCFX = 5;
    public static final int FLAG_XHOO_XSJA = 6;


    public static final int SHOWTITLE = 0;
    public static final int HIDETITLE = 1;
    public static final int MOVETITLE = 2;

    private String documentTitle;
    /**
     * Comes from the intent, but in the wrong-question flow PdfUrlCallback overwrites it with the
     * server's address. It is the share target and the payload of the NameHolder event posted when
     * loading completes.
     */
    String url;
    // 打开PDF所需额外参数
    private int flag;
    /**
     * Read from the "jobID" extra and used for the first wrong-question URL request and for every
     * retry from the failure page.
     */
    private String jobId;
    private FrameLayout contentLayout;
    private LinearLayout loadingLayout;
    private GifTipsView gifTipsView;
    private ImageView loadingIcon;
    private PDFView pdfView;
    private LinearLayout openFailedLayout;

    private int titleBarHeight;

    private FrameLayout tipsLayout;
    private ImageView tipsImage;
    private TextView timeText;
    private LinearLayout progressLayout;

    private int pendingStatus = 0;

    private String fileName;    // 文件显示的名字
    /**
     * Each loadDocument call reassigns this, and the failure paths delete the file it names.
     */
    private String localPath;    // 云端url打开的pdf本地路径
    private String feedId; // 报告id

    /**
     * PdfUrlLoader.run replaces this after unsubscribing the previous value, so at most one URL
     * request stays subscribed through this field.
     */
    BaseSubscriber<PDFUrl> pdfUrlRequest; //获取pdf dcoc服务请求

    /**
     * Holds the activity and the job id that getPDFURL was given. The loader passes itself to the
     * callback so a retry can reuse that id.
     */
    private static class PdfUrlLoader implements Runnable {
        final DocumentViewActivity activity;
        final String jobId;

        PdfUrlLoader(DocumentViewActivity activity, String jobId) {
            this.activity = activity;
            this.jobId = jobId;
        }

        // 取消上一次请求，重新请求pdf地址
        @Override
        public void run() {
            // Dropping any earlier request first means a delayed poll or a retry cannot be
            // overtaken by an older response that would also call loadDocument.
            HttpManager.unsubscribe(activity.pdfUrlRequest);
            activity.pdfUrlRequest = HttpManager.subscribeWith(
                    HttpManager.getInstance().getMainService().getWrongTitleApi().getWrongPdfUrl(jobId)
                    , new PdfUrlCallback(this));
            activity.addRetrofitSubscriber(activity.pdfUrlRequest);
        }
    }

    /**
     * An empty url means the file is not ready: it asks again after 2000 ms with the same jobId,
     * so polling repeats until a url comes back or the request fails. A non-empty url is stored
     * and loaded, and a failure shows the retryable page.
     */
    private static class PdfUrlCallback extends BaseSubscriber<PDFUrl> {
        final PdfUrlLoader loader;

        PdfUrlCallback(PdfUrlLoader loader) {
            this.loader = loader;
        }

        @Override
        public void onSuccess(PDFUrl pdfUrl) {
            // TextUtils.isEmpty treats a null url the same as an empty one, so both lead to
            // another poll.
            if (TextUtils.isEmpty(pdfUrl.getUrl())) {
                //证明pdf还没好,延迟2s.
                this.loader.activity.getPDFURL(this.loader.jobId, 2000);
                return;
            }
            // url is stored before loadDocument runs, so the share button and the load-complete
            // event use the server address rather than the intent extra.
            this.loader.activity.url = pdfUrl.getUrl();
            this.loader.activity.loadDocument(this.loader.activity.url);
        }

        @Override
        public void onFailed(int errCode, String errMsg, boolean disconnected) {

            this.loader.activity.showLoadFailed();

        }
    }

    /**
     * Only a running task is cancelled and has its partial file deleted; a finished or stopped
     * task is simply dropped. With no task the call does nothing, so calls from the display,
     * failure and teardown paths do not interfere with each other.
     */
    public void releasedownloadtask() {
        if (downloadTask != null) {
            if (downloadTask.isRunning()) {
                downloadTask.cancel();
                FileUtil.deletePath(localPath);
            }
            downloadTask = null;
        }

    }

    /**
     * A single debounced listener serves the share button, the tips layout and the tips image,
     * telling them apart by view identity.
     */
    private ClickListener clickListener = new ClickListener();

    private BaseDownloadTask downloadTask;

    private class ClickListener extends DebouncedClickListener {

        @Override
        public void onDebouncedClick(View v) {
            // The share sheet uses fileName, url and localPath, which hold whatever the last
            // loadDocument call set.
            if (v == getTitleBar().getRightImage()) {
                new ShareRequest.ShareRequestBuilder(DocumentViewActivity.this)
                        .title(fileName)
                        .shareType(1)
                        .channels(ShareChannel.WECHAT_SESSION, ShareChannel.QQ_SESSION, ShareChannel.LINK)
                        .targetUrl(url)
                        .imagePath(localPath)
                        .show();
            } else if (v == tipsLayout) {
                // Tapping the tips overlay hides it early; the countdown timer keeps running and
                // hides it again when it ends.
                tipsLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent extras must be read before initViews and showLoadingState, because both use
        // documentTitle and flag.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdfview);

        jobId = getIntent().getStringExtra("jobID");
        url = getIntent().getStringExtra("url");
        documentTitle = getIntent().getStringExtra("title");
        flag = getIntent().getIntExtra("flag", 0);
        feedId = getIntent().getStringExtra("feedId");

        titleBarHeight = ScreenUtils.dpToPx(this, 48);
        initViews();
        bindClickListeners();
        showLoadingState();
        if (flag == FLAG_GETPDF) {    // 错题本需要先获取pdf地址
            startTime = System.currentTimeMillis();
            // A delay of 0 still goes through pdfUrlHandler, so the request starts on a later pass
            // of the main looper, and releaseResources can cancel it.
            getPDFURL(jobId, 0l);
        } else {
            // Other flags expect the intent url to point at the downloadable file itself.
            loadDocument(url);

        }
    }

    private void bindClickListeners() {
        getTitleBar().getRightImage().setOnClickListener(clickListener);
        tipsLayout.setOnClickListener(clickListener);
        tipsImage.setOnClickListener(clickListener);
    }

    private void initViews() {
        contentLayout = (FrameLayout) findViewById(R.id.content_layout);
        openFailedLayout = (LinearLayout) findViewById(R.id.open_failed_layout);
        pdfView = (PDFView) findViewById(R.id.pdfView);
        gifTipsView = (GifTipsView) findViewById(R.id.gifTipsView);
        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        loadingIcon = (ImageView) findViewById(R.id.loading_icon);
        loadingDocumentName = (TextView) findViewById(R.id.loading_document_name);
        loadingProgressBar = (ProgressBar) findViewById(R.id.loading_progress_bar);
        loadingProgressText = (TextView) findViewById(R.id.loading_progress_text);
        commonTipsView = (CommonTipsView) findViewById(R.id.common_tips_view);
        tipsLayout = (FrameLayout) findViewById(R.id.tips_layout);
        tipsImage = (ImageView) findViewById(R.id.tips_image);
        timeText = (TextView) findViewById(R.id.time_text);
        pageNumText = (TextView) findViewById(R.id.page_current_num_textview);
        progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
        ImageLoader.withFragmentActivity(this).displayResource(R.drawable.notebook_pdf_tips, tipsImage, ImageLoader.loadingOptions);
        // An empty or null title falls back to the label "资料".
        getTitleBar().setTitle(TextUtils.isEmpty(documentTitle) ? "资料" : documentTitle);
        // The share button appears only for the wrong-question, lesson and FLAG_JKZY documents.
        getTitleBar().getRightImage().setVisibility(flag == FLAG_GETPDF || flag == FLAG_LESSON || flag == FLAG_JKZY ? View.VISIBLE : View.GONE);
        getTitleBar().getRightImage().setImageResource(R.drawable.selector_public_share);
    }

    // 下载并打开文档
    final void loadDocument(final String url) {
        // A null or empty suffix stops the flow before any path is built and goes to the
        // download-failure handling.
        String FileSuffix = FileUtil.getSuffix(url);
        if (TextUtils.isEmpty(FileSuffix)) {
            showDownloadFailed();
        } else {
            if (flag == FLAG_GETPDF) {
                // Month and day under 10 get a leading zero, so month 5 and day 7 become "05" and
                // "07". The name is the student's name, "的错题本_", the eight-digit stamp, a dot and
                // the suffix.
                fileName = String.format("%s的错题本_%s", AccountManager.getInstance().getLoginStudent().getName(), DateUtil.getCurrentYear() + ((DateUtil.getCurrentMonth() < 10) ? "0" : "")
                        + DateUtil.getCurrentMonth() + ((DateUtil.getCurrentDay() < 10) ? "0" : "") + DateUtil.getCurrentDay()) + "." + FileSuffix;
                localPath = CachePaths.getPdfPath(BaseApplication.getApplication(), AccountManager.getInstance().getLoginStudentId()
                        , url, fileName);
                File file = new File(localPath);
                // Deleting an existing copy makes the existence check below fail, so
                // wrong-question PDFs are downloaded again on each load.
                if (file.exists()) {
                    FileUtil.deletePath(localPath);
                }
            } else {
                // Other flags name the file after the title and keep the cached copy, so a second
                // open reads it from disk without a download.
                fileName = documentTitle + "." + FileSuffix;
                localPath = CachePaths.getLessonPath(BaseApplication.getApplication(), AccountManager.getInstance().getLoginStudentId()
                        , url, fileName);   //本地路径
            }
            File file = new File(localPath);
            if (file.exists()) {
                showPdf(localPath);

            } else {
                // The false argument tells FileDownloader that localPath is the target file, not a
                // directory. A completed download goes to showPdf, while error, paused and warn
                // all end in showDownloadFailed.
                downloadTask = FileDownloader.getImpl().create(url).setPath(localPath, false).setListener(new FileDownloadListener() {
                    @Override
                    protected void completed(BaseDownloadTask task) {
                        showPdf(localPath);
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        showDownloadFailed();
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, final int totalBytes) {
                        showDownloadFailed();
                    }

                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, final int totalBytes) {
                        // In the wrong-question mode the loading state does not show the progress
                        // row, so the first progress callback reveals it.
                        if (progressLayout.getVisibility() == View.GONE)
                            progressLayout.setVisibility(View.VISIBLE);
                        int percent = 0;
                        // Multiplying by 1.0 forces floating division, so 512 of 2048 bytes gives
                        // 0.25 × 100 = 25 instead of 0. A total of 0 (unknown size) leaves 0% and
                        // avoids dividing by zero.
                        if (totalBytes != 0) {
                            percent = (int) (soFarBytes * 1.0 / totalBytes * 100);
                        }
                        loadingProgressBar.setProgress(percent);
                        loadingProgressText.setText("正在下载 " + percent + "%");
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        showDownloadFailed();
                    }
                });
                downloadTask.start();
            }
        }
    }

    private TextView loadingDocumentName;
    private CommonTipsView commonTipsView;
    private CountDownTimer countDownTimer;
    private ProgressBar loadingProgressBar;
    private TextView loadingProgressText;

    /**
     * 展示PDF加载失败页，更新UI
     */
    final void showLoadFailed() {
        // The UI changes are skipped once the activity is destroyed, but the download release and
        // file deletion below still run.
        if (!isDestroyed()) {
            loadingLayout.setVisibility(View.GONE);
            gifTipsView.hide();
            openFailedLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            commonTipsView.setVisibility(View.VISIBLE);
            commonTipsView.setTips(R.drawable.tips_not_net,
                    getString(R.string.export_failed),
                    getString(R.string.export_retry));
            // Retry shows the loading state again and restarts URL polling with the jobId from the
            // intent. Each call to this method installs a new listener in place of the old one.
            commonTipsView.getButton().setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    showLoadingState();
                    startTime = System.currentTimeMillis();
                    getPDFURL(jobId, 0l);
                }
            });
        }
        // The running download is cancelled before its file is deleted, so the downloader does not
        // keep writing to a removed path.
        releasedownloadtask();
        FileUtil.deletePath(localPath);
    }

    //展示下载失败，更新UI
    private void showDownloadFailed() {
        // Wrong-question downloads fall back to the retryable failure page. Other flags show the
        // error inside the loading layout, with a red "下载失败" label and an error progress drawable
        // but no retry button.
        if (!isDestroyed() && flag == FLAG_GETPDF) {
            showLoadFailed();
        } else {
            if (!isDestroyed()) {
                commonTipsView.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                gifTipsView.hide();
                openFailedLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                loadingProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.downloaderr_progress_bar));
                loadingProgressText.setText("下载失败");
                loadingProgressText.setTextColor(Color.parseColor("#FD6363"));
            }
            releasedownloadtask();
            FileUtil.deletePath(localPath);
        }
    }

    /**
     * The lesson, FLAG_JKZY and default branches differ only in the icon resource. The
     * wrong-question branch shows an animated GIF instead of an icon and name, and leaves the
     * progress row as it is. The name label always ends in ".pdf", whatever the real suffix.
     */
    private void showLoadingState() {
        if (!isDestroyed()) {
            commonTipsView.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            openFailedLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            if (flag == FLAG_LESSON) {
                loadingIcon.setBackgroundResource(R.drawable.data_loading_handout);
                loadingIcon.setVisibility(View.VISIBLE);
                gifTipsView.setVisibility(View.GONE);
                loadingDocumentName.setVisibility(View.VISIBLE);
                loadingDocumentName.setText(documentTitle + ".pdf");
                progressLayout.setVisibility(View.VISIBLE);
            } else if (flag == FLAG_JKZY) {
                loadingIcon.setBackgroundResource(R.drawable.data_loading_other);
                loadingIcon.setVisibility(View.VISIBLE);
                gifTipsView.setVisibility(View.GONE);
                loadingDocumentName.setVisibility(View.VISIBLE);
                loadingDocumentName.setText(documentTitle + ".pdf");
                progressLayout.setVisibility(View.VISIBLE);
            } else if (flag == FLAG_GETPDF) {
                loadingIcon.setVisibility(View.GONE);
                gifTipsView.setVisibility(View.VISIBLE);
                gifTipsView.showLoading(R.drawable.tips_timu_gif, "");
                loadingDocumentName.setVisibility(View.GONE);
            } else {
                loadingIcon.setBackgroundResource(R.drawable.data_loading_other);
                loadingIcon.setVisibility(View.VISIBLE);
                gifTipsView.setVisibility(View.GONE);
                loadingDocumentName.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.VISIBLE);
                loadingDocumentName.setText(documentTitle + ".pdf");
            }
        }
    }

    /**
     * 展示PDF加载失败页，更新UI
     */
    private void showOpenFailed() {
        if (!isDestroyed() && flag == FLAG_GETPDF) {
            showLoadFailed();
        } else {
            // Deleting the cached file means the next open downloads it again instead of reusing a
            // file that failed to open.
            FileUtil.deletePath(localPath);
            if (!isDestroyed()) {
                commonTipsView.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                openFailedLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                gifTipsView.hide();
            }
        }
    }

    /**
     * PDF文档显示内容
     */
    private void showPdfContent() {
        //不管暂停与否，都可以释放及关闭并删除
        releasedownloadtask();
        if (!isDestroyed()) {
            commonTipsView.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            openFailedLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            gifTipsView.hide();
            // Only wrong-question and FLAG_JKZY documents show the tips overlay, which the
            // 30-second countdown hides.
            if (flag == FLAG_GETPDF || flag == FLAG_JKZY) {
                tipsLayout.setVisibility(View.VISIBLE);
                startTimeCountDown(30 * 1000);
            }
        }
    }


    private void startTimeCountDown(long duration) {
        // The previous timer is cancelled first, so only one countdown updates timeText and hides
        // the overlay.
        stopTimeCountDown();
        this.countDownTimer = new CountDownTimer(duration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the remainder, so 29,600 ms left shows as 29.
                updateCountDown(millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                tipsLayout.setVisibility(View.GONE);
                countDownTimer = null;
            }
        }.start();
    }

    private void updateCountDown(long seconds) {
        // Positive values display as the number with "s" appended, for example 12 becomes "12s".
        // Zero or less displays "0s".
        if (seconds > 30) {
            timeText.setText(seconds + "s");
        } else {
            timeText.setText(seconds > 0 ? (seconds + "s") : "0s");
        }
    }

    private float scrollOffset;
    private TextView pageNumText;

    /**
     * The extra keys must match the ones onCreate reads, including "jobID". This variant sets no
     * "feedId", so feedId stays null in the activity.
     */
    public static void start(Context context, String url, String title, int flag, String jobId) {
        Intent intent = new Intent(context, DocumentViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("flag", flag);
        intent.putExtra("jobID", jobId);
        context.startActivity(intent);

    }

    private void stopTimeCountDown() {
        if (null != this.countDownTimer) {
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }
    }

    /**
     * Each call posts a new loader, with delay 0 from onCreate and retry and 2000 ms from the
     * polling callback. releaseResources removes any that are still pending.
     */
    public void getPDFURL(String jobId, long delay) {

        pdfUrlHandler.postDelayed(new PdfUrlLoader(this, jobId), delay);

    }

    private long startTime;

    /**
     * Created while the activity is constructed, so it posts to the main looper and the loaders
     * run on the UI thread.
     */
    private final Handler pdfUrlHandler = new Handler();

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Clearing pending loaders stops a delayed poll from starting a request after teardown.
        pdfUrlHandler.removeCallbacksAndMessages(null);
        stopTimeCountDown();
        releasedownloadtask();
        if (showAnimator != null) {
            showAnimator.cancel();
            showAnimator = null;
        }
        if (hideAnimator != null) {
            hideAnimator.cancel();
            hideAnimator = null;
        }
        if (hidePageNumTask != null) {
            pageNumText.removeCallbacks(hidePageNumTask);
            hidePageNumTask = null;
        }
        // In wrong-question mode a temporary entry under the PDF cache directory is removed,
        // whether it is a directory or a single file.
        if (flag == FLAG_GETPDF) { //删除临时文件
            File catchFile = new File(CachePaths.getPdfCacheDir(this) + "TbsReaderTemp");
            if (catchFile.exists()) {
                if (catchFile.isDirectory()) {
                    FileUtil.deleteDir(catchFile);
                } else {
                    FileUtil.deleteFile(catchFile);
                }
            }
        }
    }

    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;
    private Runnable hidePageNumTask;


    void showPdf(String pdfUrl) {
        // The content is set to INVISIBLE and then made visible by showPdfContent, unless the
        // activity is already destroyed.
        contentLayout.setVisibility(View.INVISIBLE);
        showPdfContent();
        File pdfFile = new File(pdfUrl);
        // The file must exist and pass ImageFiles.isValidFile; otherwise the open-failed handling
        // runs without touching PDFView.
        if (pdfFile.exists() && ImageFiles.isValidFile(pdfUrl)) {
            try {
                scrollOffset = 0;
                pdfView.fromFile(pdfFile)
                        .onPageChange(new OnPageChangeListener() {
                            @Override
                            public void onPageChanged(int currentPage, int pageCount) {
                                //展示pagenum
                                if (pageNumText.getVisibility() == View.GONE)
                                    showPageNumber();
                                //设置pagenum
                                pageNumText.setText((currentPage + 1) + "/" + pageCount);
                            }
                        })
                        .onPageScroll(new OnPageScrollListener() {
                            @Override
                            public void onPageScrolled(int page, float positionOffset) {
                                scrollOffset = positionOffset;
                                // Scrolling brings the label back only when it is INVISIBLE, while
                                // a page change checks for GONE.
                                if (pageNumText.getVisibility() == View.INVISIBLE) {
                                    showPageNumber();
                                }
                            }
                        })
                        .onLoad(new OnLoadCompleteListener() {
                            @Override
                            public void loadComplete(int nbPages) { //页数
                                // Once the document is loaded, a NameHolder carrying url is posted
                                // on the bus and the read status is reported.
                                RxBus.getInstance().post(new NameHolder(url));
                                reportFeedRead();
                            }
                        }).onError(new OnErrorListener() {
                    @Override
                    public void onError(Throwable t) {
                        showOpenFailed();
                    }
                })
                        .enableSwipe(true)
                        .spacing(8)
                        .load();
            } catch (Exception e) {
                showOpenFailed();
            }
        } else {
            showOpenFailed();
        }
    }

    private void reportFeedRead() {
        Observable<EmptyEntity> call = null;
        ReadStatusParams readStatusParams = new ReadStatusParams(true);
        // FLAG_XHOO_GFFA sends through putObject and FLAG_XHOO_JCFX through putObjectSecondary,
        // each with feedId formatted into the path. Any other flag leaves call null, so nothing is
        // sent.
        if (FLAG_XHOO_GFFA == flag) { // 规范方案
            call = HttpManager.getInstance().getMainService()
                    .getObjectStorageApi().putObject(String.format("martini/feed/FDFA/%s", feedId), readStatusParams);
        } else if (FLAG_XHOO_JCFX == flag) { // 测试分析
            call = HttpManager.getInstance().getMainService()
                    .getObjectStorageApi().putObjectSecondary(String.format("martini/feed/CSFX/%s", feedId), readStatusParams);
        }

        if (call != null) {
            addRetrofitSubscriber(HttpManager.subscribeWith(call, new BaseSubscriber<EmptyEntity>() {
                @Override
                public void onSuccess(EmptyEntity emptyEntity) {
                    // A WindowMarker event is posted only after the server accepts the read
                    // status; failures are ignored.
                    RxBus.getInstance().post(new WindowMarker());
                }

                @Override
                public void onFailed(int errCode, String errMsg, boolean disconnected) {

                }
            }));
        }
    }

    /**
     * 显示pagenum，两秒后消失
     */
    private void showPageNumber() {

        ViewAnimUtil.fadeIn(this, pageNumText);

        // Cancelling the earlier hide task makes the label stay for 2000 ms after the latest page
        // change or scroll.
        if (null != hidePageNumTask) {
            pageNumText.removeCallbacks(hidePageNumTask);
            hidePageNumTask = null;
        }
        hidePageNumTask = new Runnable() {
            @Override
            public void run() {
                ViewAnimUtil.fadeOut(DocumentViewActivity.this, pageNumText);
                // The task clears its own reference, so the next showPageNumber and
                // releaseResources see nothing to cancel.
                pageNumText.removeCallbacks(hidePageNumTask);
                hidePageNumTask = null;
            }
        };
        pageNumText.postDelayed(hidePageNumTask, 2000);
    }

    /**
     * This variant also passes feedId, which reportFeedRead needs. For the three XHOO flags it
     * sends a "report" log whose report_type is chosen by the flag.
     */
    public static void start(Context context, String url, String title, int flag, String jobId, String feedId) {
        Intent intent = new Intent(context, DocumentViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("flag", flag);
        intent.putExtra("jobID", jobId);
        intent.putExtra("feedId", feedId);
        context.startActivity(intent);

        //打点
        if (flag == FLAG_XHOO_GFFA || flag == FLAG_XHOO_JCFX || flag == FLAG_XHOO_XSJA) {
            HashMap<String, String> para = new HashMap<>();
            para.put("report_id", feedId);
            if (flag == FLAG_XHOO_GFFA) {
                para.put("report_type", "xhOneOnOneGFFA");
            } else if (flag == FLAG_XHOO_JCFX) {
                para.put("report_type", "xhOneOnOneJCFX");
            } else if (flag == FLAG_XHOO_XSJA) {
                para.put("report_type", "xhOneOnOneXSJA");
            }
            LogTracker.getInstance().sendLog("report", para);
        }
    }
}
