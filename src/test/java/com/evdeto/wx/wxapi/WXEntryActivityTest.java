package com.evdeto.wx.wxapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syvatro.live.eventbus.RxBus;
import com.syvatro.live.holder.TextHolder;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void onlyAGrantedAuthPassesItsCodeOn() {
        final List<String> codes = new ArrayList<>();
        RxBus.getInstance().observe(TextHolder.class).subscribe(new Action1<TextHolder>() {
            @Override
            public void call(TextHolder holder) {
                codes.add(holder.getCode());
            }
        });
        WXEntryActivity denied = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        SendAuth.Resp refusal = new SendAuth.Resp();
        refusal.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        denied.onResp(refusal);

        WXEntryActivity granted = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-code-1";
        granted.onResp(resp);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, codes.size());
        assertEquals("wx-code-1", codes.get(0));
    }
}
