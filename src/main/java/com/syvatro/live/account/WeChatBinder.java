/*
 * Binds the logged-in account to a WeChat account through the WeChat SDK and two account
 * endpoints. startBind records the silent flag and the callback, clears saved ids and sends an
 * auth request. The code that comes back arrives as a TextHolder event on RxBus and goes to
 * bindByCode. When the server answers 40207 or 40208, the ids from the error body are saved, and a
 * confirm dialog can call changeBinding to force-bind with them. The callback, silent flag and ids
 * are shared instance state, so a new startBind replaces them for any request still running.
 */
package com.syvatro.live.account;

import android.app.Dialog;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.syvatro.live.common.activity.ActivityStack;
import com.syvatro.live.common.activity.BaseActivity;
import com.syvatro.live.eventbus.RxBus;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.holder.TextHolder;
import com.syvatro.live.domain.response.ErrResponse;
import com.syvatro.live.domain.response.WeChatUnionIdResp;
import com.syvatro.live.util.CommonDialog;
import com.syvatro.xhwx.comm.BaseApplication;
import com.syvatro.xhwx.comm.util.LazyValue;
import com.evdeto.wx.R;

import rx.Subscription;
import rx.functions.Action1;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信绑定
 */
public class WeChatBinder {
    private static final LazyValue<WeChatBinder> instance = new LazyValue<WeChatBinder>() {
        @Override
        protected WeChatBinder createValue() {
            return new WeChatBinder();
        }
    };
    /**
     * Created in the constructor, which also subscribes to TextHolder events for the lifetime of
     * this instance.
     */
    private IWXAPI wxApi;
    /**
     * When true, the plain success and generic failure dialogs are skipped, but the 40207, 40208
     * and 40217 dialogs still appear.
     */
    private boolean silent;
    private BindCallback callback;
    /**
     * Set only from a 40207 or 40208 error body and sent by changeBinding; null after startBind
     * until then.
     */
    private String unionId;
    private String openId;

    public interface BindCallback {
        void onSuccess();

        void onError(int errCode, String errMsg);
    }

    private WeChatBinder() {
        initWeChatApi();
    }

    public static WeChatBinder getInstance() {
        return instance.getValue();
    }

    private void initWeChatApi() {
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        wxApi = WXAPIFactory.createWXAPI(BaseApplication.getApplication(), "YOUR_WECHAT_APP_ID", true);
        //将应用的appId注册到微信
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        RxBus.getInstance().observe(TextHolder.class).subscribe(new Action1<TextHolder>() {
            @Override
            public void call(TextHolder holder) {
                // Every TextHolder event triggers a bind request with its code, whether or not
                // startBind ran just before.
                bindByCode(holder.getCode());
            }
        });
    }

    public void startBind(boolean silent, BindCallback callback) {
        this.silent = silent;
        this.callback = callback;
        this.unionId = null;
        this.openId = null;
        requestWeChatAuth();
    }

    private void requestWeChatAuth() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "skit_wx_login";
        wxApi.sendReq(req);
    }

    private void bindByCode(String code) {
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        final Subscription subscriber = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getAccountApi()
                .bindWechat(params), new BaseSubscriber<WeChatUnionIdResp>() {
            @Override
            public void onSuccess(WeChatUnionIdResp response) {
                if (callback != null) {
                    callback.onSuccess();
                }
                if (!silent) {
                    showInfoDialog("绑定成功", "微信绑定成功！");
                }
            }

            @Override
            public void onFailed(int code, String msg, boolean networkError) {
                // 40207 and 40208 differ only in the prompt; both keep the ids so the confirm
                // button can force the bind.
                if(code == 40207) {//当前微信号已绑定其他账号
                    saveBindIds(msg);
                    showConfirmDialog(null, "当前微信号已绑定其他账号，是否换绑为当前登录账号");
                } else if(code == 40208) {
                    saveBindIds(msg);
                    showConfirmDialog("微信换绑", "是否更换微信绑定？");
                } else if(code == 40217) {
                    showInfoDialog("换绑不成功", "微信号一致，更换绑定不成功，请更换微信后再进行绑定");
                } else if(!silent){
                    showInfoDialog("绑定失败", "绑定微信失败");
                }
                // Runs after any dialog for every failure code, including the ones that opened a
                // confirm dialog.
                callback.onError(code, msg);
            }
        }).baseErrorToast(false);
        // Ties the request to the activity on top now: releasing that activity unsubscribes, so a
        // response arriving later reaches neither the callback nor a dialog.
        ActivityStack.getInstance().getTopActivity().addOnReleaseListener(new BaseActivity.OnReleaseListener() {
            @Override
            public void onRelease() {
                if (subscriber != null) {
                    subscriber.unsubscribe();
                }
            }
        });
    }

    private void saveBindIds(String msg) {
        // msg is parsed as an ErrResponse JSON body whose data holds union_id and open_id.
        ErrResponse errorResponse = new Gson().fromJson(msg, ErrResponse.class);
        this.unionId = errorResponse.getData().getUnion_id();
        this.openId = errorResponse.getData().getOpen_id();
    }

    private void changeBinding() {
        Map<String, String> params = new HashMap<>();
        // Sends whatever ids the last 40207 or 40208 response stored.
        params.put("union_id", unionId);
        params.put("open_id", openId);
        final Subscription subscriber = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getAccountApi()
                .forceBindWechat(params), new BaseSubscriber<WeChatUnionIdResp>() {
            @Override
            public void onSuccess(WeChatUnionIdResp response) {
                if (callback != null) {
                    callback.onSuccess();
                }
                if (!silent) {
                    showInfoDialog("换绑成功", "更换微信绑定成功！");
                }
            }

            @Override
            public void onFailed(int code, String msg, boolean networkError) {
                if(code == 40207) {//当前微信号已绑定其他账号
                    saveBindIds(msg);
                    showConfirmDialog(null, "当前微信号已绑定其他账号，是否换绑为当前登录账号");
                } else if(code == 40208) {
                    saveBindIds(msg);
                    showConfirmDialog("微信换绑", "是否更换微信绑定？");
                } else if(code == 40217) {
                    showInfoDialog("换绑不成功", "微信号一致，更换绑定不成功，请更换微信后再进行绑定");
                } else {
                    // Unlike bindByCode, any other failure here offers a retry through the confirm
                    // dialog, which calls changeBinding again with the same ids; this dialog shows
                    // even in silent mode.
                    showConfirmDialog("绑定失败", "微信绑定失败，请重新绑定");
                }
                callback.onError(code, msg);
            }
        }).baseErrorToast(false);
        ActivityStack.getInstance().getTopActivity().addOnReleaseListener(new BaseActivity.OnReleaseListener() {
            @Override
            public void onRelease() {
                if (subscriber != null) {
                    subscriber.unsubscribe();
                }
            }
        });
    }

    /**
     * The positive button starts changeBinding, and the negative one only dismisses, leaving the
     * saved ids for a later confirm.
     */
    private void showConfirmDialog(String title, String msg) {
        BaseActivity topActivity = ActivityStack.getInstance().getTopActivity();
        new CommonDialog.Builder(topActivity)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(R.string.sure, new CommonDialog.DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        changeBinding();
                    }
                })
                .setNegativeButton(R.string.cancel, new CommonDialog.DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * A single-button dialog whose button only dismisses it.
     */
    private void showInfoDialog(String title, String msg) {
        BaseActivity topActivity = ActivityStack.getInstance().getTopActivity();
        new CommonDialog.Builder(topActivity)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(R.string.i_know, new CommonDialog.DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
