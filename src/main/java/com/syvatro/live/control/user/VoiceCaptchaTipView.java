/*
 * Compound view that offers a voice captcha for a phone number. The number comes from a
 * PhoneProvider the host sets. A debounced tap sends the request with that number. Success hides
 * the link and shows a "sent" icon and text; failure restores the link. A 40105 reply shows a
 * slider check and resends the request with its afs fields. A new request first cancels any
 * previous one still running.
 */
package com.syvatro.live.control.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.domain.EmptyEntity;
import com.syvatro.live.domain.common.SliderCheckResult;
import com.syvatro.live.domain.response.CaptchaResp;
import com.syvatro.live.util.SliderCheckUtil;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

import java.util.HashMap;
import java.util.Map;

public class VoiceCaptchaTipView extends ConstraintLayout {

    private TextView voiceCaptchaTv;
    private View iconView;
    private TextView captchaSendedTv;

    PhoneProvider phoneProvider;
    /**
     * The latest voice-captcha request, kept so it can be cancelled when another starts.
     */
    private BaseSubscriber subscription;

    public VoiceCaptchaTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceCaptchaTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates the layout into this view, which is why the children can be found here.
        inflate(context, R.layout.view_voice_captcha, this);
        voiceCaptchaTv = findViewById(R.id.voice_captcha_tv);
        iconView = findViewById(R.id.icon_iv);
        captchaSendedTv = findViewById(R.id.captcha_sended_tv);

        // Debounced so quick repeated taps do not fire several requests.
        voiceCaptchaTv.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                requestVoiceCaptcha(null);
            }
        });
    }

    /**
     * 获取语音验证码 验证
     */
    private void requestVoiceCaptcha(SliderCheckResult sliderCheckResult){
        // With no provider set, a tap does nothing.
        if(phoneProvider == null){
            return;
        }
        // Cancelling the previous request means only the newest response changes the views.
        if(subscription != null && !subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }
        Map<String, String> params = new HashMap<>();
        params.put("phone", phoneProvider.getPhone());
        // Slider fields are added only on the retry made after a 40105 reply.
        if(sliderCheckResult != null) {
            params.put("afs_need", "true");
            params.put("afs_token", sliderCheckResult.getAfs_token());
            params.put("afs_sig", sliderCheckResult.getAfs_sig());
            params.put("afs_session_id", sliderCheckResult.getAfs_session_id());
            params.put("afs_scene", sliderCheckResult.getAfs_scene());
        }

        subscription = HttpManager.subscribeWith(
                HttpManager.getInstance().getMainService().getGeneralService().getVoiceCaptcha(params),
                new BaseSubscriber<EmptyEntity>() {
            @Override
            public void onSuccess(EmptyEntity entity) {
                // On success, the link is replaced by the icon and the "sent" text.
                voiceCaptchaTv.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(voiceCaptchaTv, View.GONE);
                iconView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(iconView, View.VISIBLE);
                captchaSendedTv.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(captchaSendedTv, View.VISIBLE);
            }

            @Override
            public void onFailed(int code, String msg, boolean isShowTip) {
                // 40104 means the request limit was reached; the tip text is derived from the
                // server message.
                if(code == 40104){
                    //请求次数达到上限
                    ToastUtils.showToastWithIcon(CaptchaResp.getLimitTip(msg), null, Toast.LENGTH_SHORT, 2);
                }else if(code == 40105){
                    // The slider's callback calls this method again with its result. That retry
                    // also cancels the current subscription first.
                    new SliderCheckUtil().show(getContext(), "message",
                            new SliderCheckUtil.ResultCallback() {
                                @Override
                                public void onResult(SliderCheckResult data) {
                                    requestVoiceCaptcha(data);
                                }
                            });
                }
                // Every failure puts the link back and hides the "sent" state, so the user can try
                // again.
                voiceCaptchaTv.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(voiceCaptchaTv, View.VISIBLE);
                iconView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(iconView, View.GONE);
                captchaSendedTv.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(captchaSendedTv, View.GONE);
            }
        });
    }

    public interface PhoneProvider{
        String getPhone();
    }

    public void setPhoneProvider(PhoneProvider phoneProvider) {
        this.phoneProvider = phoneProvider;
    }
}
