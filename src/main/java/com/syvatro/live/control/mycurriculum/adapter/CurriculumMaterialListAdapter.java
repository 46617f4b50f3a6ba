/*
 * Binds course material items into a RecyclerView list and opens each item by its file type when
 * tapped. Each row shows a type icon, the title, and a subtitle of file size, with the duration
 * added for video and audio. The mode given to the constructor is read both when binding and when
 * clicking. In modes 1 and 3, a tap only shows a toast and the first row shows a tip view. In
 * other modes, a tap opens a document viewer, a video page, an in-place audio dialog, a
 * cannot-download dialog for archives, or a picture viewer.
 */
package com.syvatro.live.control.mycurriculum.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.control.curriculum.detail.kczl.DocumentViewActivity;
import com.syvatro.live.control.demand.NormalVideoActivity;
import com.syvatro.live.control.mycurriculum.AudioPlayerView;
import com.syvatro.live.control.others.BigPictureWithRemakActivity;
import com.syvatro.live.domain.response.MaterialListResp;
import com.syvatro.live.player.adapter.BaseListAdapter;
import com.syvatro.live.util.CommonDialog;
import com.syvatro.live.util.DateUtil;
import com.syvatro.live.util.FileSizeFormatter;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.syvatro.xhwx.comm.util.DisplayUtils;
import com.evdeto.wx.R;

import java.io.File;

/**
 * 课程资料列表适配器
 */
public class CurriculumMaterialListAdapter extends BaseListAdapter<MaterialListResp.ListBean> {

    /**
     * Fixed at construction. Values 1 and 3 lock the materials: taps show a toast and row 0 shows
     * the tip view. Any other value lets taps open the item.
     */
    private int mode;

    public CurriculumMaterialListAdapter(Context context, int mode) {
        super(context);
        this.mode = mode;
    }



    /**
     * Caches the row views and installs the click listener once per holder. The item is looked up
     * at click time, so a recycled holder always acts on the row it currently shows.
     */
    private class MaterialViewHolder extends RecyclerView.ViewHolder {
        ImageView signIcon;
        TextView titleView;
        TextView subtitleView;
        TextView handleView;
        View tipView;

        public MaterialViewHolder(@NonNull View itemView) {
            super(itemView);
            signIcon = itemView.findViewById(R.id.curriculum_material_sign_iv);
            titleView = itemView.findViewById(R.id.curriculum_material_title_tv);
            subtitleView = itemView.findViewById(R.id.curriculum_material_subtitle_tv);
            handleView = itemView.findViewById(R.id.curriculum_material_handle_tv);
            tipView = itemView.findViewById(R.id.curriculum_tip_iv);

            itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // The mode is checked before any item is read, so locked modes never look at
                    // the list or the file type.
                    if(mode == 1 || mode == 3){
                        // 此模式下不打开资料，只给出提示
                        ToastUtils.showToastWithIcon("报课后才可以领取哦~", null, Toast.LENGTH_LONG, 0);
                        return;
                    }

                    // The position is read when the click happens, not captured at bind time, so a
                    // holder rebound to another row opens that row's item.
                    final MaterialListResp.ListBean listBean = getItems().get(getLayoutPosition());
                    // There is no default case, so a file type outside 1 to 5 does nothing on tap,
                    // even though it still gets the archive icon when bound.
                    switch (listBean.getFile_type()){
                        case 1:
                        {
                            // 文档
                            DocumentViewActivity.start(v.getContext(), listBean.getStorage_url(), listBean.getTitle(), 0, null);
                            break;
                        }
                        case 2:{
                            // 视频
                            NormalVideoActivity.startZhiBoKczlVideo(v.getContext(), listBean.getTitle(), listBean.getStorage_url(), listBean.getStorage_id());
                            break;
                        }

                        case 3: {
                            // 音频
                            showAudioDialog(listBean, v.getContext());
                            break;
                        }

                        case 4: {
                            // 压缩包
                            showCannotDownloadDialog();
                            break;
                        }

                        // The view's context is cast to Activity, so this row must be hosted
                        // directly in an Activity context or the cast throws ClassCastException.
                        case 5: {
                            // 图片
                            BigPictureWithRemakActivity.start((Activity) v.getContext(), listBean.getStorage_url(), getItem(getLayoutPosition()).getTitle());
                            break;
                        }
                    }
                }
            });
        }

    }

    @Override
    public int getRealItemCount() {
        // The real item count is the data count, so this adapter adds no extra rows of its own.
        return getDataCount();
    }

    @Override
    public void bindRealViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        final MaterialListResp.ListBean item = getItem(position);

        MaterialViewHolder holder = (MaterialViewHolder) viewHolder;
        holder.signIcon.setImageDrawable(iconForFileType(item.getFile_type()));
        holder.titleView.setText(item.getTitle());

        // Video (2) and audio (3) show the duration and the size joined by File.separator, which
        // is "/" on Android. The duration is cast to int, dropping any fraction. Other types show
        // only the size.
        if(item.getFile_type() == 2 || item.getFile_type() == 3){
            String duration = DateUtil.formatMinutesSeconds((int) item.getDuration());
            String fileSize = FileSizeFormatter.formatSize(item.getFile_size());
            holder.subtitleView.setText(duration + File.separator + fileSize);
        } else{
            String fileSize = FileSizeFormatter.formatSize(item.getFile_size());
            holder.subtitleView.setText(fileSize);
        }

        View tipView = ((MaterialViewHolder) viewHolder).tipView;
        // The tip appears only on position 0, and only in the locked modes. Visibility is set both
        // ways because holders are recycled and may still be visible from an earlier bind.
        int visibility = position == 0 && (mode == 1 || mode == 3)
                ? View.VISIBLE : View.GONE;
        tipView.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(tipView, visibility);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder createRealViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MaterialViewHolder(LayoutInflater
                .from(getContext())
                .inflate(R.layout.item_curriculum_materail_list, parent, false));
    }

    @Override
    public int getRealItemViewType(int position) {
        // Every row uses the same layout, so a single view type 0 is returned.
        return 0;
    }

    /**
     * Builds the audio dialog from the clicked view's context. It sets the URL and starts playback
     * before the dialog is shown. The dialog is not cancelable, so the exit icon is the only way
     * to close it.
     */
    private void showAudioDialog(final MaterialListResp.ListBean data, Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_audio_play, null);
        ((TextView) view.findViewById(R.id.audio_title_name_tv)).setText(data.getTitle());
        AudioPlayerView playerView = view.findViewById(R.id.audio_player);
        playerView.setAudioUrl(data.getStorage_url());
        playerView.play();

        builder.setView(view);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.show();

        // The window can be null, so the background and width are applied only when it exists. The
        // transparent background lets the layout draw its own.
        if(dialog.getWindow() != null){
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            // Width is the real screen width minus the dp_36 dimension. For example, a 1080 px
            // screen with dp_36 resolving to 108 px gives a 972 px dialog.
            layoutParams.width = DisplayUtils.getRealScreenWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.dp_36);
            dialog.getWindow().setAttributes(layoutParams);
        }
        view.findViewById(R.id.exit_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });
    }

    /**
     * Maps file types 1 to 5 to their icons. Any unknown type falls back to the archive icon, the
     * same one used for type 4.
     */
    private Drawable iconForFileType(int fileType){
        switch (fileType) {
            case 1: {return getContext().getResources().getDrawable(R.drawable.detail_file_pdf);} // 文档
            case 2: {return getContext().getResources().getDrawable(R.drawable.detail_data_video);} // 视频
            case 3: {return getContext().getResources().getDrawable(R.drawable.detail_data_music);} // 音频
            case 4: {return getContext().getResources().getDrawable(R.drawable.detail_data_zip);} // 压缩包
            case 5: {return getContext().getResources().getDrawable(R.drawable.detail_file_pic);} // 图片
            default: return getContext().getResources().getDrawable(R.drawable.detail_data_zip);
        }
    }

    /**
     * Uses the adapter's context rather than the clicked view's context. The single "i know"
     * button dismisses the dialog through a debounced listener.
     */
    private void showCannotDownloadDialog(){
        CommonDialog.Builder builder = new CommonDialog.Builder(getContext());
        final View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_cannot_download, null);
        final Dialog dialog = builder.setContentView(dialogView).show();

        dialogView.findViewById(R.id.i_know_btn).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
