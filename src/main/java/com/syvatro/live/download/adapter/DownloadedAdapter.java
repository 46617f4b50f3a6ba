/*
 * Binds each DownloadListResp lesson to a row of the downloaded-lessons list. bindRealViewHolder
 * fills in the index, title, date range, teacher and download percent, then bindStatus turns
 * lesson_state, broadcast_status, uploading_status and status into which status texts, icons,
 * lock, start button, progress ring and size label are visible. The row click handler in
 * DownloadedViewHolder reads those same visibilities and texts back to choose its action, so
 * bindStatus and the click logic must change together. A start tap calls the DownloadPresenter
 * given to setListener, so it must be set first. definitionIndex picks whose file size is shown
 * when no download size is known.
 */
package com.syvatro.live.download.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.circle.CirclePercentProgress;
import com.syvatro.live.control.download.activity.DownloadedVideoAty;
import com.syvatro.live.domain.response.DownloadListResp;
import com.syvatro.live.download.presenter.DownloadPresenter;
import com.syvatro.live.player.adapter.BaseListAdapter;
import com.syvatro.live.util.DateUtil;
import com.syvatro.live.util.FileSizeFormatter;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

public class DownloadedAdapter extends BaseListAdapter<DownloadListResp> {

    private DownloadPresenter listener;
    private final ImageLoader imageLoader;
    private String courseId;
    /**
     * Shared by every row; bindStatus uses it as the index passed to item.getDefinition when the
     * item has no positive download size.
     */
    private int definitionIndex = 0;
    /**
     * Created once on the first state-1 item and then reused by every row, because bindStatus
     * finds the label on recycled rows by comparing this exact instance.
     */
    private Drawable labelDrawable;

    public DownloadedAdapter(Context context, String courseId) {
        super(context);
        this.courseId = courseId;
        imageLoader = ImageLoader.withContext(context);
    }

    public void setListener(DownloadPresenter listener) {
        this.listener = listener;
    }

    public int getDefinitionIndex() {
        return definitionIndex;
    }

    public void setDefinitionIndex(int definitionIndex) {
        this.definitionIndex = definitionIndex;
    }

    @Override
    public int getRealItemCount() {
        return getDataCount();
    }

    @Override
    public void bindRealViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DownloadListResp item = getItem(position);
        DownloadedViewHolder viewHolder = ((DownloadedViewHolder) holder);

        // Pads single-digit lesson numbers with a leading zero, so 7 shows as "07" and 12 stays
        // "12".
        viewHolder.indexView.setText(item.getLesson_num()>=10?String.valueOf(item.getLesson_num()):"0"+item.getLesson_num());
        viewHolder.titleView.setText(item.getLesson_title());

        String dateTime = DateUtil.formatDayRange(item.getLesson_start_time(), item.getLesson_end_time());
        viewHolder.subtitleView.setText(dateTime);

        viewHolder.lectureView.setText(item.getTeacher_name());


        // Set on every bind, even when bindStatus then hides the ring.
        viewHolder.progressView.setProgress(item.getDownloadPercent());
        bindStatus(viewHolder, item);
    }

    /**
     * Every flag starts GONE with grey color and default text, each lesson_state branch switches
     * on only what it needs, and all values are applied at the end. This way every property a
     * recycled holder carried from its previous item is overwritten.
     */
    private void bindStatus(DownloadedViewHolder viewHolder, DownloadListResp item){

        //status1
        int status1Visibility = View.GONE;
        int status1Color = R.color.color_CCCCCC;
        int status1Res = R.string.updaloading;

        //status2
        int status2Visibility = View.GONE;
        int status2Color = R.color.color_CCCCCC;
        int status2Res = R.string.mycurriculum_type_change;
        int status2IconRes = 0;

        //start
        int startVisibility = View.GONE;

        //lock
        int lockVisibility = View.GONE;

        //progress
        int progressVisibility = View.GONE;

        //size
        int sizeVisibility = View.GONE;

        // A recycled holder may still carry the trial label from an earlier state-1 item. Index 2
        // is the right-hand compound drawable, and the identity check removes only that shared
        // label.
        if(item.getLesson_state() != 1 && labelDrawable != null && viewHolder.titleView.getCompoundDrawables()[2] == labelDrawable){
            viewHolder.titleView.setCompoundDrawables(null, null, null, null);
        }
        switch (item.getLesson_state()){
            case 1:
                // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set
                // once from its minimum size when it is first loaded.
                if(labelDrawable == null){
                    labelDrawable = getContext().getResources().getDrawable(R.drawable.detail_label_experience);
                    labelDrawable.setBounds(0, 0, labelDrawable.getMinimumWidth(), labelDrawable.getMinimumHeight());
                }
                if(viewHolder.titleView.getCompoundDrawables()[2] != labelDrawable){
                    viewHolder.titleView.setCompoundDrawables(null, null, labelDrawable, null);
                }
            // State 1 has no break, so after the label is added it runs the same broadcast and
            // download logic as state 2.
            case 2:
                // broadcast_status 0 shows status1 with the not_start_live text. A value of 1
                // shows status2 in green with the onlive icon. Both stop before the download state
                // is looked at.
                if(item.getBroadcast_status() == 0){
                    status1Visibility = View.VISIBLE;
                    status1Res = R.string.not_start_live;
                    break;
                } else if(item.getBroadcast_status() == 1){
                    status2Visibility = View.VISIBLE;
                    status2Res = R.string.living;
                    status2Color = R.color.color_00C55D;
                    status2IconRes = R.drawable.detail_onlive;
                    break;
                } else if(item.getUploading_status() != 0){
                    switch (item.getStatus()){
                        case 0:
                            startVisibility = View.VISIBLE;
                            break;
                        case 1:
                            status1Res = R.string.downloaded;
                            status1Color = R.color.color_00C55D;
                            status1Visibility = View.VISIBLE;
                            break;
                        default:
                            progressVisibility = View.VISIBLE;
                            break;
                    }
                    sizeVisibility = View.VISIBLE;
                    break;
                }
                // Reached when broadcast_status is neither 0 nor 1 and uploading_status is 0.
                // status1 then shows with its default updaloading text in grey.
                status1Visibility = View.VISIBLE;
                break;
            // State 0 shows only the lock icon. States 3, 4, 5 and 10 show status2 with the
            // public_lock icon and their own text. Any other state leaves every status view
            // hidden.
            case 0:
                lockVisibility = View.VISIBLE;
                break;
            case 3:
                status2Visibility = View.VISIBLE;
                status2Res = R.string.mycurriculum_type_drop;
                status2IconRes = R.drawable.public_lock;
                break;
            case 4:
                status2Visibility = View.VISIBLE;
                status2Res = R.string.mycurriculum_type_unlocking;
                status2IconRes = R.drawable.public_lock;
                break;
            case 5:
                status2Visibility = View.VISIBLE;
                status2Res = R.string.mycurriculum_applied_drop_change_class;
                status2IconRes = R.drawable.public_lock;
                break;
            case 10:
                status2Visibility = View.VISIBLE;
                status2Res = R.string.mycurriculum_type_change;
                status2IconRes = R.drawable.public_lock;
                break;
        }

        // Text, color and icon are applied even when status2 is hidden, so a recycled row never
        // keeps stale values.
        viewHolder.status2View.setText(status2Res);
        viewHolder.status2View.setTextColor(getContext().getResources().getColor(status2Color));
        viewHolder.status2View.setVisibility(status2Visibility);
        // VdsAgent is told about visibility changes of the status and size views only; the start,
        // lock and progress views are set without it.
        VdsAgent.onSetViewVisibility(viewHolder.status2View, status2Visibility);
        imageLoader.displayResource(status2IconRes, viewHolder.status2Icon, ImageLoader.gifOptions);

        viewHolder.status1View.setVisibility(status1Visibility);
        VdsAgent.onSetViewVisibility(viewHolder.status1View, status1Visibility);
        viewHolder.status1View.setText(status1Res);
        viewHolder.status1View.setTextColor(getContext().getResources().getColor(status1Color));

        viewHolder.startIcon.setVisibility(startVisibility);
        viewHolder.lockIcon.setVisibility(lockVisibility);
        viewHolder.progressView.setVisibility(progressVisibility);
        // The size text is only built when the label is shown. It prefers the item's positive
        // downloadSize and otherwise uses the file size of the definition at definitionIndex.
        if(sizeVisibility == View.VISIBLE){
            if(item.getDownloadSize()>0){
                viewHolder.sizeView.setText("视频大小："+ FileSizeFormatter.formatSize(item.getDownloadSize()));
            } else {
                DownloadListResp.DefinitionBean selected = item.getDefinition(definitionIndex);
                viewHolder.sizeView.setText("视频大小："+ FileSizeFormatter.formatSize(selected.getFileSize()));
            }
        }
        viewHolder.sizeView.setVisibility(sizeVisibility);
        VdsAgent.onSetViewVisibility(viewHolder.sizeView, sizeVisibility);
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder createRealViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but not attaching gives the row the parent's layout params and
        // leaves attaching to RecyclerView.
        return new DownloadedViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_video_execute_download_info, parent, false));
    }

    @Override
    public int getRealItemViewType(int position) {
        return 0;
    }

    private class DownloadedViewHolder extends RecyclerView.ViewHolder{

        private final TextView indexView;
        private final TextView titleView;
        private final TextView subtitleView;
        private final TextView lectureView;

        private final TextView status1View;
        private final TextView status2View;
        private final ImageView status2Icon;

        private final TextView sizeView;
        private final ImageView startIcon;
        private final ImageView lockIcon;
        private final CirclePercentProgress progressView;

        public DownloadedViewHolder(@NonNull View itemView) {
            super(itemView);

            indexView = itemView.findViewById(R.id.video_execute_download_index_tv);
            titleView = itemView.findViewById(R.id.video_execute_download_title_tv);
            subtitleView = itemView.findViewById(R.id.video_execute_download_subtitle_tv);
            lectureView = itemView.findViewById(R.id.video_execute_download_lecture_tv);

            status1View = itemView.findViewById(R.id.video_execute_download_status1_tv);
            status2View = itemView.findViewById(R.id.video_execute_download_status2_tv);
            status2Icon = itemView.findViewById(R.id.video_execute_download_status2_iv);

            sizeView = itemView.findViewById(R.id.video_execute_download_size_tv);
            startIcon = itemView.findViewById(R.id.video_execute_download_startdownload_iv);
            lockIcon = itemView.findViewById(R.id.video_execute_download_lock_iv);
            progressView = itemView.findViewById(R.id.video_execute_download_downloading_pb);

            progressView.setShowTrack(true);

            // Debounced to 500 ms. The action follows what bindStatus made visible, checked in
            // order. A visible start icon asks the presenter to download the row at its layout
            // position. A visible ring means a toast saying the lesson is already queued. A
            // waiting or uploading state shows a toast saying the replay is not ready yet. A
            // downloaded row opens the downloaded-video screen.
            itemView.setOnClickListener(new DebouncedClickListener(500L) {
                @Override
                public void onDebouncedClick(View v) {
                    if(startIcon.getVisibility() == View.VISIBLE){
                        listener.downloadItem(getLayoutPosition());
                    } else if (progressView.getVisibility() == View.VISIBLE){
                        ToastUtils.showToastWithIcon("该课次已加入下载列表~", null, Toast.LENGTH_SHORT, 1);
                    } else if(isUploadingOrWaiting()){
                        ToastUtils.showToastWithIcon("该课次还未生成回放视频哦～", null, Toast.LENGTH_SHORT, 1);
                    } else if(isDownloaded()){
                        // Passes the adapter's courseId and the tapped item's title.
                        DownloadedVideoAty.start(getContext(), courseId, getOuterAdapter().getItem(getLayoutPosition()).getTitle(), true);
                    }
                }

                // Compares the shown text with fixed literals, so this and isUploadingOrWaiting
                // only match while the string resources set in bindStatus have exactly that text;
                // otherwise the tap does nothing.
                boolean isDownloaded(){
                    return status1View.getVisibility() == View.VISIBLE && status1View.getText().toString().equals("已下载");
                }

                boolean isUploadingOrWaiting(){
                    boolean uploadingOrWaiting = status1View.getVisibility() == View.VISIBLE && (
                            status1View.getText().toString().equals("上传中")
                            || status1View.getText().toString().equals("待直播"));
                    boolean living = status2View.getVisibility() == View.VISIBLE && status2View.getText().toString().equals("正在直播");
                    return uploadingOrWaiting || living;
                }
            });
        }

        /**
         * Lets the anonymous listener reach the enclosing adapter's getItem.
         */
        final DownloadedAdapter getOuterAdapter() {
            return DownloadedAdapter.this;
        }
    }
}
