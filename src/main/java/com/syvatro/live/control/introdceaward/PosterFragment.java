/*
 * Shows one poster page in one of three modes picked from its arguments. With a picture URL it
 * loads the image with a retry option and overlays a QR code for the share URL once the image is
 * loaded. With a template list it shows a placeholder that opens CustomizePosterAty. With neither
 * it shows the static bitmap held by SharePosterEarnTuitionAty. Views are bound in onCreateView,
 * and onActivityCreated, which runs after it, reads the arguments and picks the mode.
 */
package com.syvatro.live.control.introdceaward;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.syvatro.live.common.fragment.BaseFragment;
import com.syvatro.live.common.glide.ImageLoadListener;
import com.syvatro.live.common.widget.CommEmptyTipView2;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.imageview.ImageLoadView2;
import com.syvatro.live.domain.response.PosterListResp;
import com.syvatro.live.domain.share.SharePosterInfo;
import com.syvatro.live.util.BitmapUtils;
import com.evdeto.wx.R;

import java.util.ArrayList;

public class PosterFragment extends BaseFragment {

    private ImageLoadView2 posterLoadView;
    private CommEmptyTipView2 loadTipView;
    private String picUrl;
    private ImageView qrcodeImage;
    private ImageView logoImage;
    private Bitmap qrBitmap;
    private View posterParentView;
    private SharePosterInfo posterInfo;
    private ArrayList<PosterListResp.PosterListBean> posterList;

    /**
     * Loads picUrl with loading and failure texts. On failure the tip text is hidden. When the
     * image is ready, the logo and QR are made visible and a fresh QR bitmap is built for the
     * share URL, so the QR is only made visible here, over a loaded poster.
     */
    private void loadPosterImage() {
        posterLoadView.loadImage(picUrl,"加载中",getText(R.string.poster_load_failed_try_again)
                ,new ImageLoadListener() {

                    @Override
                    public boolean onLoadFailed(Exception e, String s) {
                        loadTipView.getTipTextView().setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, String s) {
                        qrcodeImage.setVisibility(View.VISIBLE);
                        logoImage.setVisibility(View.VISIBLE);
                        qrBitmap = BitmapUtils.createQrCode(posterInfo.getShare_url()
                                , getResources().getDimensionPixelSize(R.dimen.dp_81)
                                , getResources().getDimensionPixelSize(R.dimen.dp_81));
                        qrcodeImage.setImageBitmap(qrBitmap);
                        return false;
                    }
                });
    }
    
    /**
     * Factory for URL mode; the arguments survive fragment recreation, and their keys match those
     * read in onActivityCreated.
     */
    public static PosterFragment newInstanceWithUrl(String url,SharePosterInfo posterInfo) {
        Bundle args = new Bundle();
        args.putString("picUrl", url);
        args.putParcelable("posterInfo", posterInfo);
        PosterFragment fragment = new PosterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Factory for template-list mode; with no picUrl argument, the list decides the mode.
     */
    public static PosterFragment newInstanceWithList(ArrayList<PosterListResp.PosterListBean> posterList
    , SharePosterInfo posterInfo) {
        Bundle args = new Bundle();
        args.putSerializable("customizePosterList", posterList);
        args.putParcelable("posterInfo", posterInfo);
        PosterFragment fragment = new PosterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Captures posterParentView as currently drawn, including the QR and logo when they are
     * visible.
     */
    public Bitmap createPosterBitmap(){
        return BitmapUtils.captureView(posterParentView);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        // Reset first, so a missing bundle leaves both null and falls through to the static-bitmap
        // branch.
        picUrl = null;
        posterList = null;
        if (args != null) {
            picUrl = args.getString("picUrl");
            posterInfo = args.getParcelable("posterInfo");
            posterList = (ArrayList<PosterListResp.PosterListBean>) args.getSerializable("customizePosterList");
        }

        // A non-empty URL wins over a list when both are present. The tip image is sized to a
        // fixed square, and retry reloads the same URL.
        if(!TextUtils.isEmpty(picUrl)){
            loadTipView = posterLoadView.
                    findViewById(R.id.load_image_tipView);
            int widthHeight = getResources().getDimensionPixelSize(R.dimen.dp_120);
            loadTipView.getTipImageView().getLayoutParams().width =widthHeight;
            loadTipView.getTipImageView().getLayoutParams().height =widthHeight;

            loadTipView.getRetryView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadPosterImage();
                }
            });
            loadPosterImage();
        }else if(posterList !=null){
            posterLoadView.setPlaceholderResId(R.drawable.share_customize);
            posterLoadView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    CustomizePosterAty.start(getActivity(),posterList,posterInfo);
                }
            });
        }else{
            // When that static bitmap is null, nothing is set and the view keeps its default
            // content.
            if(SharePosterEarnTuitionAty.bitmap!=null){
                ImageView imageView = posterLoadView.findViewById(R.id.load_image_view);
                imageView.setImageBitmap(SharePosterEarnTuitionAty.bitmap);
            }
        }
    }


    /**
     * Only finds the views here; filling them waits for onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_poster, container, false);
        posterLoadView = rootView.findViewById(R.id.poster_imageView_load_view);
        qrcodeImage = rootView.findViewById(R.id.poster_imageView_qrcode_iv);
        logoImage =  rootView.findViewById(R.id.poster_imageView_logo_iv);
        posterParentView =  rootView.findViewById(R.id.poster_imageView_parent_cl);
        return rootView;
    }

}
