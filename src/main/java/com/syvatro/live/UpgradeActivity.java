/*
 * Shows the pending upgrade from Bugly Beta: version name, feature notes, a download button and a
 * cancel button. The button label follows the download task status through `updateBtn`. It is set
 * from the strategy task at start, then after each tap, and then on every event from the download
 * listener, which is registered in `onCreate` and removed in `onDestroy`. Cancel stops the
 * download and closes the screen.
 */
package com.syvatro.live;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.download.DownloadListener;
import com.tencent.bugly.beta.download.DownloadTask;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

public class UpgradeActivity extends Activity {

    private TextView versionText;
    private TextView featureText;
    private TextView downloadText;
    private TextView cancelText;


    /**
     * Unchecked cast: if the view is not of the type the caller assigns, a ClassCastException is
     * thrown at the assignment.
     */
    public <T extends View> T getView(int vId) {
        return (T) this.findViewById(vId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_upgrade);
        versionText = getView(R.id.upgrade_version_tv);
        featureText = getView(R.id.upgrade_feature_tv);
        cancelText = getView(R.id.upgrade_cancel_tv);
        downloadText = getView(R.id.upgrade_start_download_tv);

        // Sets the initial label from the current strategy task before any download begins.
        updateBtn(Beta.getStrategyTask());

        // Requires Beta to hold upgrade info when this activity starts.
        versionText.setText("v" + Beta.getUpgradeInfo().versionName);
        featureText.setText(Beta.getUpgradeInfo().newFeature);

        downloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The toast is shown on every tap. The screen closes only if the task is now
                // downloading and stays open when it is complete, paused or failed.
                DownloadTask task = Beta.startDownload();
                updateBtn(task);
                ToastUtils.showToastWithIcon("安装包已开始后台下载~~",null,Toast.LENGTH_SHORT,0);
                if( task.getStatus() == DownloadTask.DOWNLOADING )
                    finish();

            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Beta.cancelDownload();
                UpgradeActivity.this.finish();

            }
        });

        // All three events only refresh the label; failure codes and messages are not shown.
        Beta.registerDownloadListener(new DownloadListener() {
            @Override
            public void onReceive(DownloadTask downloadTask) {
                updateBtn(downloadTask);

            }

            @Override
            public void onCompleted(DownloadTask downloadTask) {
                updateBtn(downloadTask);
            }

            @Override
            public void onFailed(DownloadTask downloadTask, int i, String s) {
                updateBtn(downloadTask);

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate so the listener does not outlive the activity.
        Beta.unregisterDownloadListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * INIT, FAILED and DELETED share the start label, COMPLETE shows install, DOWNLOADING shows
     * pause and PAUSED shows resume. Any other status leaves the label unchanged.
     */
    public void updateBtn(DownloadTask task) {
        switch (task.getStatus()) {
            case DownloadTask.INIT:
                downloadText.setText("开始下载");
                break;
            case DownloadTask.COMPLETE:
                downloadText.setText("安装");
                break;
            case DownloadTask.DOWNLOADING:
                downloadText.setText("暂停");
                break;
            case DownloadTask.PAUSED:
                downloadText.setText("继续下载");
                break;
            case DownloadTask.FAILED:
                downloadText.setText("开始下载");
                break;
            case DownloadTask.DELETED:
                downloadText.setText("开始下载");
                break;
        }

    }
}
