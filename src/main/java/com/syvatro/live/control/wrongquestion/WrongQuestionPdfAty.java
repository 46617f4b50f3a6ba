/*
 * Gets a wrong-question PDF for one curriculum, then downloads it, shows it and lets it be shared.
 * onCreate first looks for a cached export response and a local file; if it finds the file, the
 * PDF shows at once. Otherwise exportPdf requests a conversion and polls until the server reports
 * it ready. loadPdf then downloads the result to a per-student cache path and showPdf renders it.
 * Several fields (taskId, resultUrl, localPath, fileName) are shared by these steps and written as
 * they go, and releaseResources cancels pending polls, downloads and page-number timers.
 */
package com.syvatro.live.control.wrongquestion;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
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
import com.syvatro.live.common.activity.BaseTitleBarActivity;
import com.syvatro.live.common.share.ShareChannel;
import com.syvatro.live.common.share.ShareRequest;
import com.syvatro.live.common.widget.CommEmptyTipView2;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.storage.prefs.store.QuestionGuideStore;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.domain.wrongtitle.WrongPdfReq;
import com.syvatro.live.domain.wrongtitle.WrongPdfResp;
import com.syvatro.live.util.CachePaths;
import com.syvatro.live.util.FileUtil;
import com.syvatro.live.util.ImageFiles;
import com.syvatro.live.util.ViewAnimUtil;
import com.syvatro.xhwx.comm.BaseApplication;
import com.evdeto.wx.R;

import java.io.File;

public class WrongQuestionPdfAty extends BaseTitleBarActivity {
    private FrameLayout contentLayout;
    private PDFView pdfView;
    private ProgressBar progressBar;
    private TextView progressText;
    private CommEmptyTipView2 tipView;
    private TextView pageNumText;
    private View exportSucLayout;
    private View progressLayout;
    private String taskId;
    private String title;
    private String curriculumId;
    private int understandStatus;
    private ValueAnimator progressAnimator;
    private ValueAnimator tipAnimator;
    private BaseSubscriber<WrongPdfResp> exportSubscriber;
    private Runnable pageNumHider;
    private TextView shareView;
    private String localPath;
    private BaseDownloadTask downloadTask;
    private String resultUrl;
    private String fileName;
    private int questionNum;
    /**
     * Shares the last export's result URL as the target and the downloaded file as the image path.
     * It therefore works only after loadPdf or onCreate has set fileName and localPath.
     */
    private DebouncedClickListener shareListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            ShareRequest.ShareRequestBuilder shareRequestBuilder = new ShareRequest.ShareRequestBuilder(WrongQuestionPdfAty.this);
            shareRequestBuilder.title(fileName).shareType(1).
                    channels(ShareChannel.WECHAT_SESSION, ShareChannel.QQ_SESSION, ShareChannel.LINK)
                    .targetUrl(resultUrl).imagePath(localPath).show();
        }
    };

    /**
     * Each call drops the previous export subscription first, so a retry or poll never leaves two
     * requests in flight. The request carries the current taskId, which is null on a first export
     * with no cached response and the server's id on later polls.
     */
    private void exportPdf() {
        tipView.showLoading("正在导出");
        HttpManager.unsubscribe(exportSubscriber);
        addRetrofitSubscriber(exportSubscriber = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getWrongTitleApi()
                .convertWrongPdf(new WrongPdfReq(curriculumId, taskId, understandStatus)),
                new BaseSubscriber<WrongPdfResp>() {
                    @Override
                    public void onSuccess(WrongPdfResp wrongPdfResp) {
                        taskId = wrongPdfResp.getTask_id();
                        resultUrl = wrongPdfResp.getResult_url();
                        // The response is saved on every answer, including pending ones, so
                        // reopening the screen with the same status, curriculum and question count
                        // reuses the same taskId.
                        QuestionGuideStore.saveWrongPdfResp(WrongQuestionPdfAty.this, understandStatus, curriculumId, questionNum, new WrongPdfResp(resultUrl, taskId));
                        // Status 0 re-runs exportPdf through pollRunnable after 5 s. Status 2
                        // loads the result URL, and any other status shows the error with a retry.
                        if (wrongPdfResp.getStatus() == 0) {
                            contentLayout.postDelayed(pollRunnable, 5000);
                        } else if (wrongPdfResp.getStatus() == 2) {
                            loadPdf(wrongPdfResp.getResult_url());
                            tipView.hide();
                        } else {
                            showExportError();
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg, boolean showErrorToast) {
                        showExportError();
                    }
                }));
    }

    /**
     * Posted on contentLayout so that releaseResources can remove it from that same view when the
     * screen is torn down.
     */
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            exportPdf();
        }
    };

    private void initViews() {
        contentLayout = (FrameLayout) findViewById(R.id.wrong_pdf_content_layout);
        pdfView = (PDFView) findViewById(R.id.wrong_quesiont_pdfview);
        progressBar = (ProgressBar) findViewById(R.id.wrong_loading_progress_bar);
        progressText = (TextView) findViewById(R.id.wrong_loading_progress_text);
        exportSucLayout = findViewById(R.id.wrong_export_suc_ll);
        tipView = (CommEmptyTipView2) findViewById(R.id.wrong_common_tips_view);
        pageNumText = (TextView) findViewById(R.id.wrong_pdf_page_current_num_tv);
        progressLayout = findViewById(R.id.wrong_progress_layout);
        shareView = findViewById(R.id.wrong_pdf_share);
        shareView.setOnClickListener(shareListener);
        // Retry restarts the export flow rather than only the download, so a failed poll or a bad
        // status can recover too.
        tipView.getRetryView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportPdf();
            }
        });
    }

    /**
     * The local name comes from the URL's extension. For example, title "Math" and a URL ending in
     * ".pdf" give "Math.pdf", the same name onCreate checks, so a later visit finds the file. With
     * no extension, nothing is downloaded and the download error is shown.
     */
    private void loadPdf(String result_url) {
        String postfix = FileUtil.getExtension(result_url);
        if (TextUtils.isEmpty(postfix)) {
            showDownloadError();
        } else {
            fileName = title + "." + postfix;
            localPath = CachePaths.getLessonPath(BaseApplication.getApplication(), AccountManager.getInstance().getLoginStudentId(), taskId, fileName);
            // A file already at the per-student, per-task path is shown without downloading again.
            if (new File(localPath).exists()) {
                showPdf(localPath);
            } else {
                downloadTask = FileDownloader.getImpl().create(result_url)
                        .setPath(localPath, false).setListener(new FileDownloadListener() {
                            @Override
                            protected void completed(BaseDownloadTask task) {
                                showPdf(localPath);
                            }

                            @Override
                            protected void error(BaseDownloadTask task, Throwable error) {
                                showDownloadError();
                            }

                            // A pause or a warn (for example, a duplicate task) is treated as a
                            // failure, which cancels the task and deletes the partial file.
                            @Override
                            protected void paused(BaseDownloadTask task, int writePos, int fileTotalSize) {
                                showDownloadError();
                            }

                            @Override
                            protected void pending(BaseDownloadTask task, int writePos, int fileTotalSize) {
                                if (progressLayout.getVisibility() == View.GONE) {
                                    progressLayout.setVisibility(View.VISIBLE);
                                }
                                // The percentage uses floating point to avoid integer truncation
                                // to 0. For example, 512 of 2048 bytes gives 25. A total of 0 is
                                // reported as 0 instead of dividing by zero.
                                int progress = fileTotalSize == 0 ? 0 : (int) (writePos * 1.0
                                        / fileTotalSize * 100);
                                progressBar.setProgress(progress);
                                progressText.setText("正在下载 " + progress + "%");
                            }

                            @Override
                            protected void progress(BaseDownloadTask task, int writePos, int fileTotalSize) {
                                if (progressLayout.getVisibility() == View.GONE) {
                                    progressLayout.setVisibility(View.VISIBLE);
                                }
                                int progress = fileTotalSize == 0 ? 0 : (int) (writePos * 1.0
                                        / fileTotalSize * 100);
                                progressBar.setProgress(progress);
                                progressText.setText("正在下载 " + progress + "%");
                            }

                            @Override
                            protected void warn(BaseDownloadTask task) {
                                showDownloadError();
                            }
                        });
                downloadTask.start();
            }
        }
    }

    private void showPdf(String localPath) {
        shareView.setVisibility(View.VISIBLE);
        // showLoading also releases the download task; after completion the task is no longer
        // running, so the file is kept and only the reference is cleared.
        showLoading();
        File file = new File(localPath);
        // The file must exist and pass ImageFiles.isValidFile before PDFView opens it. Otherwise
        // the export-success layout replaces the viewer and the file is deleted.
        if (file.exists() && ImageFiles.isValidFile(localPath)) {
            try {
                pdfView.fromFile(file)
                        .onPageChange(new OnPageChangeListener() {
                            @Override
                            public void onPageChanged(int page, int pageCount) {
                                if (pageNumText.getVisibility() == View.GONE) {
                                    showPageNumber();
                                }
                                // PDFView pages are zero-based, so page 0 of 5 shows as "1/5".
                                pageNumText.setText((page + 1) + "/" + pageCount);
                            }
                        }).onPageScroll(new OnPageScrollListener() {
                    @Override
                    public void onPageScrolled(int page, float positionOffset) {
                        // Scrolling re-shows the counter when it is INVISIBLE, while a page change
                        // checks for GONE. Between them, either hidden state brings it back.
                        if (pageNumText.getVisibility() == View.INVISIBLE) {
                            showPageNumber();
                        }
                    }
                }).onLoad(new OnLoadCompleteListener() {
                    @Override
                    public void loadComplete(final int page) {
                    }
                }).onError(new OnErrorListener() {
                    @Override
                    public void onError(Throwable t) {
                        showExportSuccess();
                    }
                }).enableSwipe(true).spacing(8).load();
            } catch (Exception e) {
                showExportSuccess();
            }
        } else {
            showExportSuccess();
        }
    }

    /**
     * Used for export failures. Unlike showDownloadError, it keeps the content and progress views
     * as they are and shows the error even if the screen is finishing.
     */
    private void showExportError() {
        if (!isDestroyed()) {
            tipView.showError("PDF下载失败，请重试");
        }
        releasedownloadtask();
        FileUtil.deletePath(localPath);
    }

    private void showDownloadError() {
        if (!isDestroyed()) {
            tipView.showError("PDF下载失败，请重试");
            contentLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            // Once it fails, the bar is given a separate drawable and red text, so the progress
            // views show the failed state if they are made visible again.
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.downloaderr_progress_bar));
            progressText.setText("下载失败");
            progressText.setTextColor(Color.parseColor("#FD6363"));
            releasedownloadtask();
            FileUtil.deletePath(localPath);
        }
    }

    /**
     * The local file is deleted here, so a render failure is not cached and the next visit exports
     * again.
     */
    private void showExportSuccess() {
        FileUtil.deletePath(localPath);
        if (!isDestroyed()) {
            exportSucLayout.setVisibility(View.VISIBLE);
            tipView.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Each call cancels any pending hide and posts a new one, so repeated scrolling keeps the
     * counter visible until 2 s after the last event.
     */
    private void showPageNumber() {
        ViewAnimUtil.fadeIn(this, pageNumText);
        if (pageNumHider != null) {
            pageNumText.removeCallbacks(pageNumHider);
            pageNumHider = null;
        }
        pageNumHider = new Runnable() {
            @Override
            public void run() {
                ViewAnimUtil.fadeOut(WrongQuestionPdfAty.this, pageNumText);
                pageNumText.removeCallbacks(pageNumHider);
                pageNumHider = null;
            }
        };
        pageNumText.postDelayed(pageNumHider, 2000);
    }

    private void showLoading() {
        releasedownloadtask();
        if (!isDestroyed()) {
            tipView.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Passes in all four extras that onCreate reads. The status and question count default to 0
     * when missing.
     */
    public static void start(Context context, String title, String curriculumId, int understandStatus, int questionNum) {
        Intent intent = new Intent(context, WrongQuestionPdfAty.class);
        intent.putExtra("title", title);
        intent.putExtra("curriculumId", curriculumId);
        intent.putExtra("understandStatus", understandStatus);
        intent.putExtra("questionNum", questionNum);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrong_pdf);

        title = getIntent().getStringExtra("title");
        curriculumId = getIntent().getStringExtra("curriculumId");
        understandStatus = getIntent().getIntExtra("understandStatus", 0);
        questionNum = getIntent().getIntExtra("questionNum", 0);
        // The cache is keyed by status, curriculum and question count, so a different question
        // count misses the cache and starts a fresh export.
        WrongPdfResp wrongPdfResp = QuestionGuideStore.getWrongPdfResp(this, understandStatus, curriculumId, questionNum);
        if(wrongPdfResp != null){
            taskId = wrongPdfResp.getTask_id();
            resultUrl = wrongPdfResp.getResult_url();
        }
        if (!TextUtils.isEmpty(title)) {
            // Titles longer than 10 characters are cut. For example, a 12-character title keeps
            // its first 10 characters, followed by "..." and the suffix.
            if (title.length() > 10) {
                String countStr = title.substring(0, 10);
                String titleBar = countStr + "..." + "错题本.pdf";
                getTitleBar().setTitle(titleBar);
            } else {
                String titleBar = title + "错题本.pdf";
                getTitleBar().setTitle(titleBar);
            }
        }

        initViews();

        // The path is built from the cached taskId (possibly null) and title + ".pdf", matching
        // the name loadPdf uses for a .pdf result.
        localPath = CachePaths.getLessonPath(BaseApplication.getApplication(), AccountManager
                .getInstance().getLoginStudentId(), taskId, title + ".pdf");
        if (TextUtils.isEmpty(localPath)) {
            exportPdf();
        } else {
            if (new File(localPath).exists()) {
                fileName = title + ".pdf";
                showPdf(localPath);
            } else {
                exportPdf();
            }
        }
    }

    /**
     * Removing pollRunnable stops a pending poll from starting a request after teardown.
     */
    @Override
    protected void releaseResources() {
        super.releaseResources();
        if (pollRunnable != null) {
            contentLayout.removeCallbacks(pollRunnable);
        }
        releasedownloadtask();
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
        if (tipAnimator != null) {
            tipAnimator.cancel();
            tipAnimator = null;
        }
        if (pageNumHider != null) {
            pageNumText.removeCallbacks(pageNumHider);
            pageNumHider = null;
        }
        // Clears the "TbsReaderTemp" entry under the PDF cache directory, whether it is a folder
        // or a single file.
        File file = new File(CachePaths.getPdfCacheDir(this) + "TbsReaderTemp");
        if (file.exists()) {
            if (file.isDirectory()) {
                FileUtil.deleteDirectory(file);
            } else {
                FileUtil.deleteFile(file);
            }
        }
    }

    /**
     * The local file is deleted only when an unfinished task is cancelled, so a finished download
     * stays. The reference is cleared either way, so later calls do nothing.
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
}
