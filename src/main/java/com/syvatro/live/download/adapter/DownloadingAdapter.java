/*
 * Shows lessons that are downloading, each a LessonRealm wrapped in a SelectParamBean, with the
 * size on disk against the total size, a progress ring and a status text of speed, waiting, paused
 * or failed. Row taps drive swipe-to-delete and batch selection through SelectableAdapter's
 * swipedPosition, swipeLocked, selectItem and deselectItem. They report to a
 * BatchSelectionListener, which must be set before radio, delete or ring taps. selectState sums up
 * how many items are downloading or waiting (state 2 or 3). It is recomputed after removals and
 * selection queries and reset by clearItems.
 */
package com.syvatro.live.download.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.circle.CirclePercentProgress;
import com.syvatro.live.domain.realm.download.LessonRealm;
import com.syvatro.live.domain.realm.download.SelectParamBean;
import com.syvatro.live.download.presenter.BatchSelectionListener;
import com.syvatro.live.util.FileSizeFormatter;
import com.syvatro.live.util.FileUtil;
import com.evdeto.wx.R;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class DownloadingAdapter extends SelectableAdapter<LessonRealm> {

    private BatchSelectionListener listener;

    // 10: no item, 11: every item, 12: some items are downloading or waiting
    private int selectState = 10;

    public DownloadingAdapter(Context context) {
        super(context);
    }

    @Override
    public int getRealItemCount() {
        return getDataCount();
    }

    @Override
    public void bindRealViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        SelectParamBean<LessonRealm> selectParamBean = getItem(position);
        LessonRealm item = selectParamBean.getEntity();
        DownloadingViewHolder viewHolder = ((DownloadingViewHolder) holder);

        // Reads the file on disk on each bind. Progress is that size over the item's total, so 30
        // MB of 120 MB gives 0.25.
        long size = FileUtil.getFileSize(new File(item.getDownloadPath()));
        String sizeStr = FileSizeFormatter.formatSize(size);

        viewHolder.indexView.setText(item.getLessonIndex()>=10?String.valueOf(item.getLessonIndex()):"0"+item.getLessonIndex());
        viewHolder.titleView.setText(item.getTitleString());
        viewHolder.tipView.setText(getStatusText(item));

        viewHolder.subtitleView.setText(sizeStr+"/"+FileSizeFormatter.formatSize(item.getFileSize()));

        float progress = size/(float)item.getFileSize();
        viewHolder.progressView.setProgress(progress);

        // The ring is marked selected for downloading (2) or waiting (3); its click handler flips
        // this mark.
        viewHolder.progressView.setSelected(item.getState() == 2 || item.getState() == 3);

        // Recycled rows keep their scroll offset, so each bind sets it. While swipeLocked is set,
        // every row is shifted by -dp_48. Otherwise only swipedPosition is scrolled to the swipe
        // callback's maximum and every other row is reset to 0.
        if(swipeLocked){
            holder.itemView.scrollTo(-getContext().getResources().getDimensionPixelSize(R.dimen.dp_48), 0);
        } else if(swipedPosition == position){
            holder.itemView.scrollTo(swipeCallback.getMaxScrollX(), 0);
        } else {
            holder.itemView.scrollTo(0, 0);
        }

        viewHolder.radioView.setSelected(selectParamBean.isSeleted());
    }

    @Override
    public int getRealItemViewType(int position) {
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder createRealViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DownloadingViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_video_downloading, parent, false));
    }

    @Override
    public List<SelectParamBean<LessonRealm>> getSelectedItems() {
        List<SelectParamBean<LessonRealm>> selectParamBeans = super.getSelectedItems();
        // Only a previous state of 11 or 12 is recomputed; an empty list always falls back to 10.
        if (selectState == 11){
            if(getDataCount() == 0){
                selectState = 10;
            }

        } else if (selectState == 12){
            if(getDataCount() == 0){
                selectState = 10;
            } else if (getDataCount() == 1){
                // With a single item left, the state is 11 if that item is downloading or waiting,
                // else 10.
                LessonRealm realm = getItem(0).getEntity();
                selectState = isInProgressState(realm.getState())
                        ? 11
                        : 10;
            } else {
                // Counts in-progress items over the whole list. For example, with 3 items of which
                // 2 are downloading or waiting, the result is 12; none gives 10 and all three give
                // 11.
                int count = 0;
                for (SelectParamBean<LessonRealm> bean : getItems()) {
                    LessonRealm realm = bean.getEntity();
                    if (isInProgressState(realm.getState())) {
                        count++;
                    }
                }
                if (count == 0) {
                    selectState = 10;
                } else if (count == getDataCount()) {
                    selectState = 11;
                } else {
                    selectState = 12;
                }
            }
        }
        return selectParamBeans;
    }

    @Override
    public SelectParamBean<LessonRealm> removeItemAt(int position) {
        // After the base class removes the item, selectState is recomputed by the same rules as
        // getSelectedItems, with the multi-item case going to updateSelectState.
        SelectParamBean<LessonRealm> selectParamBean = super.removeItemAt(position);
        if (selectState == 11){
            if(getDataCount() == 0){
                selectState = 10;
            }
        } else if (selectState == 12){
            if(getDataCount() == 0){
                selectState = 10;
            } else if (getDataCount() == 1){
                LessonRealm realm = getItem(0).getEntity();
                selectState = isInProgressState(realm.getState())
                        ? 11
                        : 10;
            } else {
                updateSelectState();
            }
        }
        return selectParamBean;
    }

    public void setListener(BatchSelectionListener listener) {
        this.listener = listener;
    }

    public int getSelectState() {
        return selectState;
    }

    /**
     * Counts items in state 2 or 3 whatever their selection flag is, stores 10, 11 or 12 in
     * selectState and returns it.
     */
    public int updateSelectState() {
        int selectedCount = 0;
        for (SelectParamBean<LessonRealm> bean : getItems()) {
            LessonRealm realm = bean.getEntity();
            if (isInProgressState(realm.getState())) {
                selectedCount++;
            }
        }
        if (selectedCount == 0) {
            selectState = 10;
        } else if (selectedCount == getDataCount()) {
            selectState = 11;
        } else {
            selectState = 12;
        }
        return selectState;
    }

    // 2: downloading, 3: waiting
    private boolean isInProgressState(int state) {
        return state == 2 || state == 3;
    }

    @Override
    public void clearItems() {
        super.clearItems();
        // An emptied list always means state 10.
        selectState = 10;
    }

    private CharSequence getStatusText(LessonRealm item){
        if(item.getState() == 3){
            return "等待下载";
        } else if(item.getState() == 2){
            long speed = item.getSpeed();
            String speedStr;
            // Treats speed as KB/s. Above 1024 it is shown in MB with two decimals, so 2048 gives
            // "2.00MB/s". Exactly 1024 still shows "1024KB/s" because the test is strict.
            // Locale.US keeps the decimal point a dot.
            if(speed>1024){
                speedStr = String.format(Locale.US, "%.2fMB/s", speed/1024f);
            } else {
                speedStr  = String.format(Locale.US, "%dKB/s", speed);
            }
            return speedStr;
        } else if(item.getState() == 4){
            return "已暂停";
        } else {
            // Any state other than 2, 3 or 4 is shown as a failure, colored red over the whole
            // text.
            SpannableString ss = new SpannableString("下载失败");
            ForegroundColorSpan span = new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_FD7663));
            ss.setSpan(span, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return ss;
        }
    }

    private class DownloadingViewHolder extends RecyclerView.ViewHolder{

        private final TextView indexView;
        private final TextView titleView;
        private final TextView subtitleView;
        private final TextView tipView;
        private final CirclePercentProgress progressView;
        private final View radioView;

        public DownloadingViewHolder(@NonNull View itemView) {
            super(itemView);

            radioView = itemView.findViewById(R.id.video_downloading_radio_seleted);
            indexView = itemView.findViewById(R.id.video_downloading_index_tv);
            titleView = itemView.findViewById(R.id.video_downloading_title_tv);
            subtitleView = itemView.findViewById(R.id.video_downloading_subtitle_tv);
            tipView = itemView.findViewById(R.id.video_downloading_tip_tv);
            progressView = itemView.findViewById(R.id.video_downloading_pb);


            progressView.setShowTrack(true);

            // clickListener is a field initializer, which runs right after super(itemView) and
            // before this constructor body, so it is already set here.
            radioView.setOnClickListener(clickListener);
            itemView.findViewById(R.id.video_downloading_delete_iv).setOnClickListener(clickListener);
            itemView.setOnClickListener(clickListener);
            // Debounced to one second. The listener is told whether to uncheck or check this
            // position from the ring's current mark, which is then flipped locally until the next
            // bind resets it from the item state.
            progressView.setOnClickListener(new DebouncedClickListener(1000L) {
                @Override
                public void onDebouncedClick(View v) {
                    if(progressView.isSelected()){
                        listener.onItemUnchecked(getLayoutPosition());
                    } else {
                        listener.onItemChecked(getLayoutPosition());
                    }
                    progressView.setSelected(!progressView.isSelected());
                }
            });
        }

        final DownloadingAdapter getOuterAdapter() {
            return DownloadingAdapter.this;
        }

        DebouncedClickListener clickListener = new DebouncedClickListener(300L) {
            @Override
            public void onDebouncedClick(View v) {
                // A tap on a row while any row is swiped open only closes that row and does
                // nothing else.
                if(v==itemView){
                    DownloadingAdapter adapter = getOuterAdapter();
                    if(adapter.swipedPosition>=0){
                        adapter.closeOpenItem((RecyclerView) itemView.getParent());
                        return;
                    }
                }

                // The radio, or a row tap while swipeLocked is set, toggles selection. Deselecting
                // reports through onSelectedCountChanged and selecting through
                // onSelectedCountUpdated, then the radio mark is flipped to match.
                if(v == radioView || (v==itemView && getOuterAdapter().swipeLocked)){
                    if(radioView.isSelected()){
                        getOuterAdapter().deselectItem(getLayoutPosition());
                        listener.onSelectedCountChanged(getSelectionState());
                    } else {
                        getOuterAdapter().selectItem(getLayoutPosition());
                        listener.onSelectedCountUpdated(getSelectionState());
                    }
                    radioView.setSelected(!radioView.isSelected());
                } else if(v.getId() == R.id.video_downloading_delete_iv){
                    listener.showDeleteDialog(getOuterAdapter().getItem(getLayoutPosition()).getEntity().getLessonId());
                    getOuterAdapter().resetSwipe(DownloadingViewHolder.this);
                    swipedPosition = -1;
                }
            }
        };
    }

}
