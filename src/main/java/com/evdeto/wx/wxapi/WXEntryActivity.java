/*
 * Receives callbacks from the WeChat open SDK in an activity whose content is an empty
 * FrameLayout, and passes their outcome on to the rest of the app. onCreate and onNewIntent hand
 * the incoming intent to the SDK, which then calls onReq or onResp. onResp either posts an
 * authorization code or a share result on RxBus, or shows an error toast, and then finishes the
 * activity. Share details must be stored through setShareInfo before a share starts, because
 * onResp reads them from static fields that every instance shares.
 */
package com.evdeto.wx.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.syvatro.live.eventbus.RxBus;
import com.syvatro.live.holder.PagedItems;
import com.syvatro.live.holder.TextHolder;
import com.syvatro.live.util.LogUtils;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;
    /**
     * These fields are static so values set before switching to WeChat are still there when the
     * SDK starts a new instance of this activity. They are read only when a share succeeds.
     */
    private static int shareType;
    private static Object[] shareArgs;

    /**
     * Replaces any earlier share info, and args is stored as given, null included.
     */
    public static void setShareInfo(int type,Object[] args){
        shareType = type;
        shareArgs = args;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        LogUtils.logDebug("WXEntryActivity", "onCreate: " + (savedInstanceState == null));
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",true);
        try {
            // A false result means the intent carried nothing the SDK handles, so the activity
            // closes rather than staying open and empty. An exception is only printed, and the
            // activity stays open.
            if(!wxApi.handleIntent(getIntent(), this)){
                finish();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent when an existing instance is reused.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogUtils.logDebug("WXEntryActivity", "onReq");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogUtils.logDebug("WXEntryActivity", "onResp " + baseResp.errCode);
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // An errCode of 0 means authorization succeeded. The code is forwarded in a
            // TextHolder. For any other errCode nothing is posted, but the activity still
            // finishes.
            if (baseResp.errCode == 0) {
                SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
                String code = authResp.code;
                RxBus.getInstance().post(new TextHolder(code));
            }
            finish();
        } else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX){
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // The type and args come from the static fields, so a success without an
                    // earlier setShareInfo call posts type 0 and null args.
                    RxBus.getInstance().post(new PagedItems(1, shareType, shareArgs));
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    ToastUtils.showToastById(R.string.errcode_deny, null, Toast.LENGTH_SHORT, 1);
                    break;
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                    ToastUtils.showToastById(R.string.errcode_unsupported, null, Toast.LENGTH_SHORT, 1);
                    break;
                // A user cancel produces no toast and goes straight to finish.
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    //用户取消分享不显示
                    break;
                default:
                    ToastUtils.showToastById(R.string.errcode_unknown, null, Toast.LENGTH_SHORT, 1);
                    break;
            }
            finish();
        }else {
            finish();
        }
    }
}
