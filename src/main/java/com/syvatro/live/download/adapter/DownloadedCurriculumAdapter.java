/*
 * Shows downloaded curricula as swipeable, selectable rows on top of SelectableAdapter, each row
 * showing its subject, title, lesson count, size and selection mark. Every row holder routes taps
 * through one debounced listener. That listener closes an open row, toggles selection in lock
 * mode, opens the delete dialog or opens the curriculum's videos. Deletions and selection changes
 * are pushed to the hosting DownloadedCurriculumAty, which the adapter reaches by casting its
 * context, so it only works when created with that activity as context.
 */
package com.syvatro.live.download.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.control.download.activity.DownloadedCurriculumAty;
import com.syvatro.live.control.download.activity.DownloadedVideoAty;
import com.syvatro.live.domain.realm.DownLoadCurriculum;
import com.syvatro.live.domain.realm.download.SelectParamBean;
import com.syvatro.live.util.CommonDialog;
import com.syvatro.live.util.FileSizeFormatter;
import com.evdeto.wx.R;

import java.util.ArrayList;
import java.util.List;

public class DownloadedCurriculumAdapter extends SelectableAdapter<DownLoadCurriculum> {

    public DownloadedCurriculumAdapter(Context context) {
        super(context);
    }

    @Override
    public int getRealItemCount() {
        return getDataCount();
    }

    @Override
    public int getRealItemViewType(int i) {
        return 0;
    }


    /**
     * Asks for confirmation before deleting the row at position; the position is captured when the
     * dialog opens, not when the delete button is pressed.
     */
    public void showDeleteDialog(final int position){
        new CommonDialog.Builder(getContext())
                .setTitle("删除离线课程")
                .setMessage("确定删除已下载的离线课程吗？")
                .setNegativeButton(R.string.cancel, new CommonDialog.DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.delete, new CommonDialog.DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        // The row leaves the adapter before notifyItemRemoved, so the RecyclerView
                        // sees a count that already matches the removal; removeItemAt also shifts
                        // or clears the open-row index and re-derives the selection state.
                        SelectParamBean<DownLoadCurriculum> itemData = removeItemAt(position);
                        List<String> strings = new ArrayList<>();
                        // The activity's delete takes a list of curriculum ids, so a single-row
                        // delete wraps one id.
                        strings.add(itemData.getEntity().getCurriculumId());
                        ((DownloadedCurriculumAty) getContext()).delete(strings);

                        notifyItemRemoved(position);
                        // After dismissing, the activity is told the remaining row count and its
                        // initBottom is rerun.
                        dialog.dismiss();
                        ((DownloadedCurriculumAty) getContext()).itemCountChaged(getDataCount());
                        ((DownloadedCurriculumAty) getContext()).initBottom();
                    }
                })
                .show();
    }
    @Override
    public void bindRealViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SelectParamBean<DownLoadCurriculum> itemData = getItem(position);
        DownLoadCurriculum item = itemData.getEntity();

        final DownloadedCurriculumViewHolder viewHolder = (DownloadedCurriculumViewHolder) holder;
        viewHolder.subjectText.setText(item.getSubjectName());
        viewHolder.titleText.setText(item.getCurriculumName());
        viewHolder.subtitleText.setText(getContext().getString(R.string.my_download_downloaded_count_text, item.getLessonCount()));
        // Rows with an empty or null subject hide the subject label, since TextUtils.isEmpty
        // treats null as empty.
        int subjectVisibility = TextUtils.isEmpty(item.getSubjectName()) ? View.GONE : View.VISIBLE;
        viewHolder.subjectText.setVisibility(subjectVisibility);
        // The same visibility change is reported to VdsAgent, the GrowingIO SDK hook.
        VdsAgent.onSetViewVisibility(viewHolder.subjectText, subjectVisibility);
        viewHolder.sizeText.setText(FileSizeFormatter.formatSize(item.getFileSize()));
        // Recycled views keep their previous scroll offset, so every bind sets it. In lock mode
        // the content is shifted 48dp right through a negative scrollX. The row recorded as open
        // is restored to the callback's maximum scroll, and all other rows return to 0.
        if (swipeLocked) {
            holder.itemView.scrollTo(-getContext().getResources().getDimensionPixelSize(R.dimen.dp_48), 0);
        } else if (swipedPosition == position) {
            holder.itemView.scrollTo(swipeCallback.getMaxScrollX(), 0);
        } else {
            holder.itemView.scrollTo(0, 0);
        }

        // Only the first row gets the dp_9 top margin; the cast relies on the item having
        // RecyclerView layout params, which are margin params.
        if (position == 0) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            lp.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dp_9);
            holder.itemView.setLayoutParams(lp);
        }
        (viewHolder).radioView.setSelected(itemData.isSeleted());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder createRealViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against parent without attaching lets the root take layout params from the
        // RecyclerView, which bindRealViewHolder casts to MarginLayoutParams.
        return new DownloadedCurriculumViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_me_downloaded, parent, false));
    }

    /**
     * Holds one row's views; a single listener instance serves the delete icon, the selection mark
     * and the whole row.
     */
    private class DownloadedCurriculumViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleText;
        private final TextView subtitleText;
        private final TextView subjectText;
        private final TextView sizeText;
        private final View radioView;

        private DownloadedCurriculumViewHolder(@NonNull View itemView) {
            // clickListener is a field initializer, and Java runs those right after
            // super(itemView), so it is already non-null when registered below.
            super(itemView);
            radioView = itemView.findViewById(R.id.me_downloaded_radio_seleted);
            subjectText = (TextView) itemView.findViewById(R.id.me_downloaded_subject_tv);
            titleText = (TextView) itemView.findViewById(R.id.me_downloaded_title_tv);
            subtitleText = (TextView) itemView.findViewById(R.id.me_downloaded_subtitle_tv);
            sizeText = (TextView) itemView.findViewById(R.id.me_downloaded_total_size_tv);
            itemView.findViewById(R.id.me_downloaded_delete_iv).setOnClickListener(clickListener);
            radioView.setOnClickListener(clickListener);
            itemView.setOnClickListener(clickListener);
        }

        final DownloadedCurriculumAdapter outerAdapter() {
            return DownloadedCurriculumAdapter.this;
        }

        DebouncedClickListener clickListener = new DebouncedClickListener(300) {
            @Override
            public void onDebouncedClick(View view){
                // Branch order matters: a row tap while any row is open only closes that row, so
                // the same tap neither toggles selection nor opens the videos.
                if (view == itemView && outerAdapter().swipedPosition >= 0) {
                    outerAdapter().closeOpenItem((RecyclerView) itemView.getParent());
                } else if (view == radioView || (view == itemView && outerAdapter().swipeLocked)) {
                    // The mark's current state decides the direction. The mark is flipped only
                    // after the adapter is updated and the activity gets the new state (0 none, 1
                    // all, 2 some).
                    if (radioView.isSelected()) {
                        outerAdapter().deselectItem(getLayoutPosition());
                    } else {
                        outerAdapter().selectItem(getLayoutPosition());
                    }
                    ((DownloadedCurriculumAty)getContext()).selectedCountChanged(getSelectionState());
                    radioView.setSelected(!radioView.isSelected());
                } else if (view.getId() == R.id.me_downloaded_delete_iv) {
                    // Deletion waits for the dialog, but the row is animated closed and dropped as
                    // the open row at once.
                    outerAdapter().showDeleteDialog(getLayoutPosition());
                    outerAdapter().resetSwipe(DownloadedCurriculumViewHolder.this);
                    swipedPosition = -1;
                } else if (view == itemView && !outerAdapter().swipeLocked) {
                    // Outside lock mode a plain row tap opens the curriculum's downloaded videos
                    // by id and name, then closes this row's swipe.
                    DownloadedVideoAty.start(getContext(),
                            getItem(getLayoutPosition()).getEntity().getCurriculumId(),
                            getItem(getLayoutPosition()).getEntity().getCurriculumName(),false);
                    outerAdapter().resetSwipe(DownloadedCurriculumViewHolder.this);
                    swipedPosition = -1;
                }
            }
        };
    }
}
