/*
 * Base for screens that record speech and score it with the SingEngine cloud service. onCreate
 * asks for microphone permission, and only a grant builds the engine, on a background thread. The
 * engine's callbacks land here: readiness hands the engine to startRecording, results go to
 * handleResult, end events to handleError, and voice-activity timeouts to finishRecognition. A
 * denied permission always closes the activity, either after sending the user to settings or with
 * a toast. onDestroy cancels and deletes the engine.
 */
package com.syvatro.live.control.timu.tiku.pager;

import android.Manifest;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.constraint.ResultBody;
import com.syvatro.live.common.activity.BaseActivity;
import com.syvatro.live.util.CommonDialog;
import com.syvatro.live.util.IntentUtil;
import com.syvatro.live.util.PermissionUtils;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;
import com.xs.SingEngine;
import com.xs.impl.ResultListener;
import com.xs.utils.AiUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class BaseSoundActivity  extends BaseActivity
    implements ResultListener {

  /**
   * Set in the permission callbacks, so subclasses can check whether recording is allowed.
   */
  protected boolean permissionGranted;

  private Boolean isReady = Boolean.FALSE;
  private SingEngine engine = null;
  private Thread initEngineThread;

  private void initEngine() {
    // The engine is built off the main thread. An exception is only printed, which leaves engine
    // null or unready so that onReady, and therefore startRecording, never runs.
    initEngineThread = new Thread() {
      @Override
      public void run() {
        try {
          engine = SingEngine.newInstance(BaseSoundActivity.this);
          // Registering this activity as listener routes every engine callback below to the
          // abstract hooks.
          engine.setListener(BaseSoundActivity.this);
          // 在线模式
          engine.setServerType(com.constraint.ServerType.CLOUD);
          // Recorded audio is written to record_temp/ inside the app's files directory.
          engine.setWavPath(
                  AiUtil.getFilesDir(getApplicationContext()).getPath() + "/" + "record_temp/");

          engine.setOffLineSource(com.constraint.LanguageSource.SOURCE_EN);

          JSONObject initJson = engine.buildInitJson("YOUR_APP_KEY", "YOUR_SECRET_KEY");
          engine.setNewCfg(initJson);

          // createEngine comes last, after the server type, paths and config have been applied.
          engine.createEngine();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    };
    initEngineThread.start();
  }


  @Override public void onBegin() {

  }

  @Override public void onRecordStop() {

  }

  @Override public void onRecordLengthOut() {

  }

  /**
   * Not wrapped in runOnUiThread, so finishRecognition runs on whichever thread the engine calls
   * back on.
   */
  @Override public void onBackVadTimeOut() {
    finishRecognition();
  }

  @Override public void onFrontVadTimeOut() {
    // Hops to the UI thread, cancels the current session if an engine exists, then lets the
    // subclass wrap up.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (engine != null) {
          engine.cancel();
        }
        finishRecognition();
      }
    });
  }

  @Override public void onPlayCompeleted() {

  }

  @Override public void onEnd(ResultBody resultBody) {
    // Every end event is forwarded with its code and message, whatever the code is, so handleError
    // also sees endings that are not failures.
    handleError(resultBody.getCode(),resultBody.getMessage());
  }

  @Override public void onRecordingBuffer(byte[] buffer, int size) {

  }

  @Override public void onUpdateVolume(int volume) {

  }

  @Override public void onResult(JSONObject result) {
    handleResult(result);
  }

  @Override public void onReady() {
    isReady = Boolean.TRUE;
    // Recording starts automatically as soon as the engine reports it is ready; subclasses receive
    // the engine here rather than reading the private field.
    startRecording(this.engine);
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestRecordPermission();
  }

  @Override protected void onDestroy() {
    // Cancel before delete stops any session still running, and nulling the field keeps later
    // callbacks from using a deleted engine.
    if (engine != null) {
      engine.cancel();
      engine.delete();
      engine = null;
    }
    super.onDestroy();
  }

  /**
   * 申请权限并初始化
   */
  protected void requestRecordPermission() {
    List<String> permissions = new ArrayList<>();
    permissions.add(Manifest.permission.RECORD_AUDIO);
    PermissionUtils.requestPermissions(permissions, 2003, new PermissionUtils.PermissionCallback() {
              @Override
              public void onDenied(List<String> grantedPermissions, List<String> deniedPermissions) {
                permissionGranted = false;
                // After a denial, a false rationale result usually means the user chose not to be
                // asked again, so the only way forward is a non-cancelable dialog that opens app
                // settings and closes the activity.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(BaseSoundActivity.this,
                        Manifest.permission.RECORD_AUDIO)) {
                  CommonDialog.Builder builder = new CommonDialog.Builder(BaseSoundActivity.this);
                  builder.setMessage(R.string.audio_permissions_tip);
                  builder.setCancelable(false);
                  builder.setPositiveButton(R.string.go_to_setting, new CommonDialog.DialogClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                              IntentUtil.openAppSettings(BaseSoundActivity.this);
                              dialog.dismiss();
                              finish();
                            }
                          })
                          .show();
                } else {
                  // In the other case the activity closes after a short toast and does not ask
                  // again.
                  ToastUtils.showTextToast("没有麦克风的权限，请在权限管理中开启", null, Toast.LENGTH_SHORT, 1);
                  finish();
                }
              }

              @Override
              public void onSuccess(List<String> grantedPermissions) {
                permissionGranted = true;
                initEngine();
              }
            }
    );
  }

  /**
   * Receives each scoring result as raw JSON, on the engine's callback thread.
   */
  protected abstract void handleResult(JSONObject result);

  protected abstract void handleError(int errorCode, String message);

  /**
   * Called once the engine is ready; the subclass starts its recording session here.
   */
  protected abstract void startRecording(SingEngine engine);

  protected abstract void finishRecognition();
}
