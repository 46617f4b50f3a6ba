/*
 * Lists a curriculum's downloaded lessons in ascending lesson-index order as swipeable, selectable
 * rows on top of SelectableAdapter. Lessons enter through insertSorted and leave through
 * removeLessonById, and each keeps the open-row index and selection state in step and notifies the
 * RecyclerView. Every row holder routes taps through one debounced listener. It closes an open
 * row, toggles selection, hands deletion to the SelectionListener or starts playback in
 * VodActivity. setActionListener must be called before the first selection or delete tap, since
 * the listener is used without a null check.
 */
package com.syvatro.live.download.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.control.demand.VodActivity;
import com.syvatro.live.domain.realm.download.LessonRealm;
import com.syvatro.live.domain.realm.download.SelectParamBean;
import com.syvatro.live.download.presenter.SelectionListener;
import com.syvatro.live.util.DateUtil;
import com.syvatro.live.util.FileSizeFormatter;
import com.evdeto.wx.R;

/**
 * 可滑动选择视频下载列表Adapter
 */

public class DownloadedVideoAdapter extends SelectableAdapter<LessonRealm> {
    /**
     * Receives selection-count changes and delete requests; set through setActionListener.
     */
    private SelectionListener actionListener;

    public DownloadedVideoAdapter(Context context) {
        super(context);
    }

    /**
     * Inserts before the first lesson with a strictly larger index, or appends when none is
     * larger, so equal indices keep arrival order; with indices 1, 3, 5, a new 3 or a new 4 lands
     * at position 2.
     */
    public void insertSorted(SelectParamBean<LessonRealm> itemData) {
        int insertPosition = getDataCount();
        for (int i = 0; i < getItems().size(); i++) {
            if (itemData.getEntity().getLessonIndex() < getItems().get(i).getEntity().getLessonIndex()) {
                insertPosition = i;
                break;
            }
        }
        insertItem(insertPosition, itemData);
        // When the list held nothing before this insert, the whole data set is refreshed instead
        // of a single-item insert notification.
        if (getDataCount() > 1) {
            notifyItemInserted(insertPosition);
        } else {
            notifyDataSetChanged();
        }
        if (selectionState == 1) {
            selectionState = 2;
        }
    }

    public void setActionListener(SelectionListener listener) {
        this.actionListener = listener;
    }


    /**
     * Removes the first row whose lesson id equals lessonId and returns it, or returns null when
     * none matches; getLessonId is called on each entity, so every stored lesson needs a non-null
     * id.
     */
    public SelectParamBean<LessonRealm> removeLessonById(String lessonId) {
        SelectParamBean<LessonRealm> lessonSelectParamBean = null;
        for (int i = 0; i < getItems().size(); i++) {
            if (getItems().get(i).getEntity().getLessonId().equals(lessonId)) {
                lessonSelectParamBean = removeItemAt(i);
                notifyItemRemoved(i);
                break;
            }
        }
        // Re-derives selection after removal: all-selected drops to none only when the list
        // becomes empty. A partial selection is recounted, and a single leftover row gives 1 if it
        // is selected and 0 otherwise.
        if (selectionState == 1) {
            if (getDataCount() == 0) {
                selectionState = 0;
            }
        } else if (selectionState == 2) {
            if (getDataCount() == 0) {
                selectionState = 0;
            } else if (getDataCount() == 1) {
                selectionState = (getItem(0).isSeleted()) ? 1 : 0;
            } else {
                updateSelectionState();
            }
        }
        return lessonSelectParamBean;
    }


    @Override
    public int getRealItemCount() {
        return getDataCount();
    }

    @Override
    public int getRealItemViewType(int i) {
        return 0;
    }

    @Override
    public void bindRealViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SelectParamBean<LessonRealm> itemData = getItem(position);
        LessonRealm item = itemData.getEntity();

        final DownloadedVideoViewHolder viewHolder = (DownloadedVideoViewHolder) holder;
        // Indices below 10 get a leading zero for two-digit display, so 7 shows as "07" and 12 as
        // "12".
        viewHolder.indexText.setText(item.getLessonIndex() >= 10 ? String.valueOf(item.getLessonIndex()) : "0" + item.getLessonIndex());
        viewHolder.titleText.setText(item.getTitleString());
        viewHolder.subtitleText.setText(DateUtil.formatDaySlashRange(item.getLessonStartTime(), item.getLessonEndTime()));
        viewHolder.lectureText.setText(item.getTeacherName());
        viewHolder.sizeText.setText("视频大小："+FileSizeFormatter.formatSize(item.getFileSize()));
        // Every bind resets the recycled view's scroll. Lock mode shifts the content 48dp right,
        // the recorded open row is restored fully open, and all other rows are closed.
        if (swipeLocked)
            holder.itemView.scrollTo(-getContext().getResources().getDimensionPixelSize(R.dimen.dp_48), 0);
        else if (swipedPosition == position)
            holder.itemView.scrollTo(swipeCallback.getMaxScrollX(), 0);
        else
            holder.itemView.scrollTo(0, 0);

        (viewHolder).radioView.setSelected(itemData.isSeleted());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder createRealViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates without attaching so the item gets layout params from the RecyclerView parent.
        return new DownloadedVideoViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_video_downloaded, parent, false));
    }

    /**
     * Holds a lesson row's views and the single listener shared by its selection mark, delete icon
     * and whole row.
     */
    private class DownloadedVideoViewHolder extends RecyclerView.ViewHolder {

        private final TextView indexText;
        private final TextView titleText;
        private final TextView subtitleText;
        private final TextView lectureText;
        private final View radioView;
        private final TextView sizeText;

        final DownloadedVideoAdapter outerAdapter() {
            return DownloadedVideoAdapter.this;
        }

        public DownloadedVideoViewHolder(@NonNull View itemView) {
            // The clickListener field initializer runs right after super(itemView), so the
            // listener exists before it is attached below.
            super(itemView);
            radioView = itemView.findViewById(R.id.video_downloaded_radio_seleted);
            indexText = itemView.findViewById(R.id.video_downloaded_index_tv);
            titleText = itemView.findViewById(R.id.video_downloaded_title_tv);
            subtitleText = itemView.findViewById(R.id.video_downloaded_subtitle_tv);
            lectureText = itemView.findViewById(R.id.video_downloaded_lecture_tv);
            sizeText = itemView.findViewById(R.id.video_downloaded_size_tv);
            radioView.setOnClickListener(clickListener);
            itemView.findViewById(R.id.video_downloaded_delete_iv).setOnClickListener(clickListener);
            itemView.setOnClickListener(clickListener);
        }

        DebouncedClickListener clickListener = new DebouncedClickListener(300) {
            @Override
            public void onDebouncedClick(View view) {
                // A row tap while any row is open only closes that row and does nothing else.
                if (view == itemView && outerAdapter().swipedPosition >= 0) {
                    outerAdapter().closeOpenItem((RecyclerView) itemView.getParent());
                } else if (view == radioView || (view == itemView && outerAdapter().swipeLocked)) {
                    // Deselecting reports through onSelectedCountChanged and selecting through
                    // onSelectedCountUpdated, each passing the state after the change; the mark is
                    // flipped afterwards.
                    if (radioView.isSelected()) {
                        outerAdapter().deselectItem(getLayoutPosition());
                        actionListener.onSelectedCountChanged(getSelectionState());
                    } else {
                        outerAdapter().selectItem(getLayoutPosition());
                        actionListener.onSelectedCountUpdated(getSelectionState());
                    }
                    radioView.setSelected(!radioView.isSelected());
                } else if (view.getId() == R.id.video_downloaded_delete_iv) {
                    // Only the lesson id is handed over, and the dialog and any removal are left
                    // to the listener; this row is animated closed at once.
                    actionListener.showDeleteDialog(getItem(getLayoutPosition()).getEntity().getLessonId());
                    outerAdapter().resetSwipe(DownloadedVideoViewHolder.this);
                    swipedPosition = -1;
                } else if (view == itemView && !outerAdapter().swipeLocked) {
                    // The swipe is closed before VodActivity starts with the lesson's curriculum
                    // and lesson ids.
                    outerAdapter().resetSwipe(DownloadedVideoViewHolder.this);
                    swipedPosition = -1;
                    VodActivity.start(getContext(),
                            getItem(getLayoutPosition()).getEntity().getCurriculumId(),
                            getItem(getLayoutPosition()).getEntity().getLessonId(), true);
                }
            }
        };
    }
}
