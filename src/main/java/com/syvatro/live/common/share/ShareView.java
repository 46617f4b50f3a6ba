/*
 * Content view of the share dialog. The constructor inflates dialog_share_new, and bindShareInfo
 * then adds one clickable item per channel and an optional preview. The preview is the caller's
 * view if one is set; otherwise it is the decoded image bytes with an optional tip icon. A click
 * on an item reports that item's index to the listener, which ShareDialogs maps back to a channel
 * through the same ShareInfo2 array.
 */
package com.syvatro.live.common.share;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evdeto.wx.R;

public class ShareView extends FrameLayout {

    private LinearLayout shareItemContainer;
    private FrameLayout shareViewContainer;
    private View bgLayout;

    public ShareView(Context context) {
        this(context, null);
    }

    public ShareView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflating with attachToRoot true makes the layout a child of this FrameLayout, so the
        // findViewById calls below search it.
        layoutInflater.inflate(R.layout.dialog_share_new, this, true);
        shareViewContainer = findViewById(R.id.share_view_container);
        shareItemContainer = findViewById(R.id.share_item_container);
        bgLayout = findViewById(R.id.share_bg_layout);
        int orientation = context.getResources().getConfiguration().orientation;
        // In landscape the background gets 20dp rounded corners; portrait keeps the layout's own
        // background.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE){
            bgLayout.setBackground(getResources().getDrawable(R.drawable.bg_white_corner_20dp));
        }
    }

    /**
     * Stays null until bindShareInfo, which must be called before any item exists.
     */
    private ShareInfo2 shareInfo;

    /**
     * Falls back to every ShareChannel when no channels are set, and stores that fallback so the
     * click handler resolves the reported index against the same array.
     */
    private void addShareItems(){
        ShareChannel[] channels = shareInfo.getChannels();
        if (channels == null || channels.length == 0) {
            channels = ShareChannel.values();
            shareInfo.setChannels(channels);
        }
        for (int i = 0; i < channels.length; i++) {
            // Each item is inflated with no parent; its layout params are supplied later by
            // addView.
            TextView itemView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.share_item, null);
            itemView.setText(channels[i].labelRes);
            // Storing the position as a tag lets the shared click handler report which item was
            // tapped.
            itemView.setTag(R.id.index, i);
            Drawable drawable = getContext().getResources().getDrawable(channels[i].iconRes);
            // setCompoundDrawables draws nothing without bounds, so the icon is given its
            // intrinsic minimum size first.
            drawable.setBounds(0,0,drawable.getMinimumWidth(), drawable.getMinimumHeight());
            itemView.setCompoundDrawables(null,drawable,null,null);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps before a listener is set are ignored. The field is read at click time,
                    // so a listener set after binding still works.
                    if (itemClickListener!=null){
                        Object tag = v.getTag(R.id.index);
                        itemClickListener.onItemClick((Integer) tag);
                    }
                }
            });
            // Each item gets weight 1, so the items split the container's space evenly.
            shareItemContainer.addView(itemView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));
        }
    }

    private void addCustomView() {
        // The caller's view is attached as is, so it must not already have a parent.
        shareViewContainer.addView(shareInfo.getView());
        bgLayout.setPadding(0,getResources().getDimensionPixelSize(R.dimen.dp_51),0,0);
    }

    public void setItemClickListener(OnShareItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Call this once per ShareView; each call appends another full set of items.
     */
    public void bindShareInfo(ShareInfo2 shareInfo) {
        this.shareInfo = shareInfo;
        addShareItems();
        // A custom view takes priority over image bytes, and with neither set no preview is shown.
        if (shareInfo.getView() != null){
            addCustomView();
        } else if (this.shareInfo.getImageBytes() != null) {
            ImageView tipIv = findViewById(R.id.share_tip_iv);
            // Only tip types 1 and 2 show an icon; any other value leaves the tip view as the
            // layout defines it.
            if (this.shareInfo.getTipType() == 1) {
                tipIv.setVisibility(VISIBLE);
                tipIv.setImageResource(R.drawable.wall_share_owner);
            } else if (this.shareInfo.getTipType() == 2){
                tipIv.setVisibility(VISIBLE);
                tipIv.setImageResource(R.drawable.wall_share_other);
            }
            ImageView imageView = new ImageView(getContext());
            imageView.setAdjustViewBounds(true);
            // The whole byte array is decoded. Bytes that cannot be decoded give a null bitmap and
            // an empty preview.
            imageView.setImageBitmap(BitmapFactory.decodeByteArray(this.shareInfo.getImageBytes(), 0, this.shareInfo.getImageBytes().length));
            shareViewContainer.addView(imageView,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
            bgLayout.setPadding(0,getResources().getDimensionPixelSize(R.dimen.dp_51),0,0);
        }
    }


    OnShareItemClickListener itemClickListener;


    public interface OnShareItemClickListener{
        void onItemClick(int channelIndex);
    }
}
