/*
 * A base fragment for spoken evaluation. When its activity is created, it requests microphone
 * permission. Once permission is granted, it builds and configures a SingEngine on a background
 * thread. The fragment registers itself as the engine's ResultListener and turns engine callbacks
 * into four abstract hooks for subclasses: ready, voice-activity timeout, evaluated result, and
 * error/end. The engine field is shared by the worker thread, the callbacks and onDestroy, which
 * cancels and deletes the engine. Denying permission finishes the activity.
 */
package com.syvatro.live.control.live.timu.soundevaluation;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.constraint.ResultBody;
import com.constraint.LanguageSource;
import com.constraint.ServerType;
import com.syvatro.live.common.fragment.BaseFragment;
import com.syvatro.live.util.CommonDialog;
import com.syvatro.live.util.IntentUtil;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;
import com.xs.SingEngine;
import com.xs.impl.ResultListener;
import com.xs.utils.AiUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class BaseSoundFragment extends BaseFragment implements ResultListener {
    private Thread engineThread;

    /**
     * Set to true by onReady.
     */
    private Boolean isReady = false;
    private SingEngine engine = null;

    /**
     * The engine is built off the main thread; any exception during setup is only printed, and the
     * fragment gets no other signal of the failure.
     */
    private void startEngine() {
        engineThread = new Thread() {
            @Override
            public void run() {
                try {
                    engine = SingEngine.newInstance(getActivity());
                    // The listener is set before createEngine, so every later engine callback
                    // reaches this fragment's ResultListener methods.
                    engine.setListener(BaseSoundFragment.this);
                    engine.setServerType(ServerType.CLOUD);
                    // Recordings go under record_temp in the app's files directory;
                    // OralResultSubmitter later searches this path for the recording file.
                    engine.setWavPath(AiUtil.getFilesDir(getContext().getApplicationContext()).getPath() + "/record_temp/");
                    engine.setOffLineSource(LanguageSource.SOURCE_EN);
                    JSONObject jsonObject = engine.buildInitJson("YOUR_APP_KEY", "YOUR_SECRET_KEY");
                    engine.setNewCfg(jsonObject);
                    engine.createEngine();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        engineThread.start();
    }

    protected void requestRecordPermission() {
        List<String> permissionList = new ArrayList();
        permissionList.add(Manifest.permission.RECORD_AUDIO);
        // Request code 2003 tags this RECORD_AUDIO request; the engine starts only through
        // onSuccess.
        checkAndRequestPermissions(permissionList, 2003, new PermissionCallback() {
            @Override
            public void onSomeDenied(List<String> nonGrantedPermission, List<String> grantedPermissions) {
                // When the system will not show a rationale (typically after "don't ask again"), a
                // dialog points the user to app settings; otherwise a toast is shown. Both
                // branches end the activity.
                if(!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.RECORD_AUDIO)){
                    CommonDialog.Builder builder = new CommonDialog.Builder(getActivity());
                    builder.setMessage(R.string.audio_permissions_tip);
                    builder.setPositiveButton(R.string.go_to_setting, new CommonDialog.DialogClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    IntentUtil.goToAppSettings(getActivity());
                                    dialog.dismiss();
                                    // The activity is finished after opening settings, so the user
                                    // comes back through a fresh start.
                                    getActivity().finish();
                                }
                            })
                            .show();
                }else{
                    ToastUtils.showToastWithIcon("没有麦克风的权限，请在权限管理中开启", null, Toast.LENGTH_SHORT, 1);
                    getActivity().finish();
                }
            }

            @Override
            public void onSuccess(List<String> grantedPermissions) {
               startEngine();
            }
        });
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Permission is requested on every activity creation, and that request is the only route
        // to startEngine.
        requestRecordPermission();
    }

    @Override
    public void onBackVadTimeOut() {
        // A back-end timeout is forwarded as is, unlike the front-end timeout, which cancels the
        // engine on the UI thread first.
        onVadTimeout();
    }

    @Override
    public void onBegin() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // A local copy is used so that the checks and calls all act on one engine instance.
        SingEngine current = engine;
        if (current != null) {
            current.cancel();
            current.delete();
            // Nulling the field makes later onFrontVadTimeOut runs skip the cancel instead of
            // touching a deleted engine.
            engine = null;
        }
        super.onDestroy();
    }

    @Override
    public void onEnd(ResultBody resultBody) {
        // onEnd always reports through onEvaluationError, passing resultBody.getCode() as the error and
        // c() as the message.
        onEvaluationError(resultBody.getCode(),resultBody.getMessage());
    }

    @Override
    public void onFrontVadTimeOut() {
        Activity activity = BaseSoundFragment.this.getActivity();
        // Without an attached activity, the timeout is dropped and subclasses are not told.
        if (activity == null) {
            return;
        }
        // The engine cancel and the subclass hook run on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               if(null!=engine){
                   engine.cancel();
               }
                onVadTimeout();
            }
        });
    }

    @Override
    public void onReady() {
       isReady = true;
       // Passes the engine to subclasses so they can start evaluations.
       onEngineReady(engine);
    }

    @Override
    public void onRecordingBuffer(byte[] buffer, int size) {
    }

    @Override
    public void onResult(JSONObject jsonObject) {
        // The full result JSON is logged at error level before it is handed on.
        Log.e("BaseSoundFragment", "onResult: "+jsonObject.toString() );
        onEvaluated(jsonObject);
    }

    @Override
    public void onUpdateVolume(int volume) {

    }

    protected abstract void onEngineReady(SingEngine engine);

    protected abstract void onVadTimeout();

    protected abstract void onEvaluated(JSONObject jsonObject);


    protected abstract void onEvaluationError(int error,String message);

}
