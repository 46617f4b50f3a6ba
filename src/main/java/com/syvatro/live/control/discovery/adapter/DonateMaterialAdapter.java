/*
 * Lists donated material files in a RecyclerView using a single row type. Each row shows an icon
 * picked by file type, a title, and the file size; video and audio rows also show the duration. A
 * tap opens a viewer based on the file type: a document viewer, a video player, an in-place audio
 * dialog or a picture viewer, and other types do nothing. The first and last rows get extra
 * padding, and the caller sets hasFooter to decide whether the last row gets bottom padding.
 */
package com.syvatro.live.control.discovery.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.control.curriculum.detail.kczl.DocumentViewActivity;
import com.syvatro.live.control.demand.NormalVideoActivity;
import com.syvatro.live.control.mycurriculum.AudioPlayerView;
import com.syvatro.live.control.others.BigPictureWithRemakActivity;
import com.syvatro.live.domain.response.MaterialListResp;
import com.syvatro.live.player.adapter.BaseListAdapter;
import com.syvatro.live.util.DateUtil;
import com.syvatro.live.util.FileSizeFormatter;
import com.syvatro.xhwx.comm.BaseApplication;
import com.syvatro.xhwx.comm.util.DisplayUtils;
import com.evdeto.wx.R;

import java.io.File;

/**
 * 捐赠教材adapter
 */

public class DonateMaterialAdapter extends BaseListAdapter<MaterialListResp.ListBean> {
    public DonateMaterialAdapter(Context context) {
        super(context);
    }

    /**
     * When true, the last row gets dp_40 of bottom padding; callers set it with setHasFooter
     * before binding.
     */
    private boolean hasFooter;


    /**
     * Builds a dialog that cannot be cancelled. Audio starts playing before the dialog is shown,
     * and only the exit_iv button closes it, because back and outside taps are turned off.
     */
    private void showAudioDialog(MaterialListResp.ListBean listBean, Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_audio_play,null);
        TextView title = root.findViewById(R.id.audio_title_name_tv);
        title.setText(listBean.getTitle());
        AudioPlayerView player = root.findViewById(R.id.audio_player);
        player.setAudioUrl(listBean.getStorage_url());
        player.play();
        builder.setView(root);
        builder.setCancelable(false);
        AlertDialog dialog = builder.show();
        // The window can be null, and then the dialog keeps its default background and width.
        if(dialog.getWindow() != null){
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // The width is the real screen width minus dp_36. For example, a 1080 px screen with
            // dp_36 resolving to 108 px gives a 972 px wide dialog.
            params.width = DisplayUtils.getRealScreenWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.dp_36);
            dialog.getWindow().setAttributes(params);
        }
        root.findViewById(R.id.exit_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Types 2 and 3 (video, audio) join the duration and the size with File.separator, which is
     * "/" on Android. Casting to int drops any fraction of a second from the duration.
     */
    private String formatFileInfo(MaterialListResp.ListBean listBean){
        if(listBean.getFile_type() == 2 || listBean.getFile_type() == 3){
            String time =  DateUtil.formatMinutesSeconds((int)listBean.getDuration());
            String size = FileSizeFormatter.formatSize(listBean.getFile_size());
            return time + File.separator + size;
        } else {
           return FileSizeFormatter.formatSize(listBean.getFile_size());
        }
    }

    /**
     * Type 4 and any unknown type both use the zip icon.
     */
    private Drawable getFileIcon(int fileType){
        switch (fileType){
            case 1:
                return BaseApplication.getApplication().getResources().getDrawable(R.drawable.detail_file_pdf);
            case 2:
                return BaseApplication.getApplication().getResources().getDrawable(R.drawable.detail_data_video);
            case 3:
                return BaseApplication.getApplication().getResources().getDrawable(R.drawable.detail_data_music);
            case 4:
                return BaseApplication.getApplication().getResources().getDrawable(R.drawable.detail_data_zip);
            case 5:
                return BaseApplication.getApplication().getResources().getDrawable(R.drawable.detail_file_pic);
            default:
                return BaseApplication.getApplication().getResources().getDrawable(R.drawable.detail_data_zip);

        }
    }

    public void setHasFooter(boolean hasFooter){
        this.hasFooter = hasFooter;
    }

    @Override
    public int getRealItemCount() {
        return getItems().size();
    }

    @Override
    public void bindRealViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Positions index the items directly, because getRealItemCount adds no extra rows.
        MaterialListResp.ListBean listBean = getItems().get(position);
        DonateMaterialViewHolder holder = (DonateMaterialViewHolder)viewHolder;
        holder.title.setText(listBean.getTitle());
        holder.icon.setImageDrawable(getFileIcon(listBean.getFile_type()));
        holder.subtitle.setText(formatFileInfo(listBean));
        // The first row gets top padding only. In a one-item list this branch wins, so the footer
        // padding is not applied.
        if(position == 0){
            holder.itemView.setPadding(0,BaseApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dp_12),0,0);
        } else if(position == getItems().size() - 1 && hasFooter){
            holder.itemView.setPadding(0,0,0,BaseApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dp_40));
            ((DonateMaterialViewHolder) viewHolder).divider.setVisibility(View.GONE);
        } else {
            // Resets the padding so a recycled view does not keep the first or last row's padding.
            holder.itemView.setPadding(0,0,0,0);
        }
        // Runs after the padding branches and wins over them: the last row never shows a divider,
        // and every other row gets its divider back when recycled.
        holder.divider.setVisibility(position == getItems().size() - 1?View.GONE:View.VISIBLE);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder createRealViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new DonateMaterialViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_donate_material,viewGroup,false));
    }

    @Override
    public int getRealItemViewType(int position) {
        // There is a single row type, so createRealViewHolder ignores its type argument.
        return 0;
    }

    private class DonateMaterialViewHolder extends RecyclerView.ViewHolder{
        private ImageView icon;
        private TextView title;
        private TextView subtitle;
        private View      divider;
        public DonateMaterialViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.donate_material_iv);
            title = itemView.findViewById(R.id.donate_material_title_tv);
            subtitle = itemView.findViewById(R.id.donate_material_subtitle_tv);
            divider = itemView.findViewById(R.id.donate_material_divider);
            itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // Looks up the item at click time through the layout position, so the tap
                    // follows whatever item the holder is showing now.
                    MaterialListResp.ListBean listBean = getItems().get(getLayoutPosition());
                    // Type 4 and unknown types fall to default and do nothing when tapped.
                    switch (listBean.getFile_type()){
                        case 1:
                            DocumentViewActivity.start(v.getContext(),listBean.getStorage_url(),listBean.getTitle(),0,null);
                            break;
                        case 2:
                            NormalVideoActivity.startZhiBoKczlVideo(v.getContext(),listBean.getTitle(),listBean.getStorage_url(),listBean.getStorage_id());
                            break;
                        case 3:
                            showAudioDialog(listBean,v.getContext());
                            break;
                        case 5:
                            // The cast needs the row's context to be an Activity.
                            BigPictureWithRemakActivity.start((Activity) v.getContext(),listBean.getStorage_url(),listBean.getTitle());
                            break;
                        default:
                            break;
                    }

                }
            });
        }
    }
}
