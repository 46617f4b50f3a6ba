/*
 * Shows one advert banner image and opens its link in GetCodeWebActivity when tapped. newInstance
 * stores the banner bean in the arguments, and onActivityCreated reads it back and starts the
 * image load. The image stays disabled until the load reports success, which is the only point
 * that makes it clickable.
 */
package com.syvatro.live.control.discovery;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evdeto.wx.R;
import com.syvatro.live.common.activity.GetCodeWebActivity;
import com.syvatro.live.common.fragment.BaseFragment;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.common.glide.ImageLoadListener;
import com.syvatro.live.common.glide.ImageOptions;
import com.syvatro.live.domain.response.AdvertResp;

public class BannerImgFragment extends BaseFragment {

    private ImageView bannerImage;
    private AdvertResp.ListBean bannerBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_banner_img, null);
        bannerImage = (ImageView) inflate.findViewById(R.id.banner_iv);
        bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this,v);
                // bannerBean is read at tap time. It is already set then, because the view is only
                // enabled after a load that needed the bean.
                GetCodeWebActivity.start(getContext(), bannerBean.getLink_url());
            }
        });
        //图片加载成功前不可点击
        bannerImage.setEnabled(false);
        return inflate;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Uses the same bundle key as newInstance; the two must change together.
            bannerBean = arguments.getParcelable("");
            // With no bean or an empty image URL nothing is loaded, and the banner stays disabled
            // for good.
            if (bannerBean != null && !TextUtils.isEmpty(bannerBean.getImage()))
            ImageLoader.withContext(getContext())
                    .displayUrlWithCallback(bannerBean.getImage(), bannerImage, new ImageOptions(R.drawable.discovery_placehold_banner, R.drawable.discovery_placehold_banner, R.drawable.discovery_placehold_banner), new ImageLoadListener() {
                        @Override
                        public boolean onResourceReady(Drawable drawable, String model) {
                            bannerImage.setEnabled(true);
                            // Only a successful load enables the banner. A failed load leaves it
                            // disabled, so tapping the placeholder never opens a link.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(Exception e, String model) {
                            return false;
                        }
                    });
        }
    }

    public static Fragment newInstance(AdvertResp.ListBean bannerBean) {
        BannerImgFragment bannerImgFragment = new BannerImgFragment();
        Bundle args = new Bundle();
        args.putParcelable("", bannerBean);
        bannerImgFragment.setArguments(args);
        return bannerImgFragment;
    }
    public String getPageName() {
        return null;
    }
}
