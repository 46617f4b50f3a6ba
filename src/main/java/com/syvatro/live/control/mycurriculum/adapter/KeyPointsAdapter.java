/*
 * Lists a lesson's key points as rows with image, title, index, timestamp and select/delete
 * controls, and tracks swipe and edit state. The SwipeListener callbacks and closeOpenItem share
 * openPosition and swipedPosition. As a result, a row left swiped open animates shut when another
 * row starts swiping or when a caller closes it. editMode and playable are plain fields that take
 * effect only on the next bind. Taps on any control go through one debounced listener per holder,
 * which dispatches to select, delete, image preview, playback or title edit. Selection changes and
 * delete/edit requests are reported through KeyPointActionListener, so setListener and setVodInfo
 * should come before any taps.
 */
package com.syvatro.live.control.mycurriculum.adapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.control.demand.VodActivity;
import com.syvatro.live.control.demand.pause.PausePositionStore;
import com.syvatro.live.control.others.ImagesPreviewActivity;
import com.syvatro.live.domain.live.keypoint.KeyPoint;
import com.syvatro.live.player.adapter.BaseListAdapter;
import com.syvatro.live.swipe.SwipeListener;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

import java.util.ArrayList;
import java.util.Locale;

public class KeyPointsAdapter extends BaseListAdapter<KeyPoint> implements SwipeListener {

    /**
     * Adapter position of the row that ended a swipe fully open at dp_60, or -1 when none is open.
     * Until a swipe or closeOpenItem sets it, it holds the int default 0.
     */
    private int openPosition;
    /**
     * Layout position of the row most recently swiped. It lets onSwiping tell whether the same row
     * is still being dragged.
     */
    private int swipedPosition;

    public boolean editMode = false;

    public boolean playable = false;

    private String lessonId;
    private String curriculumId;

    private ArrayList<String> previewUrls = new ArrayList<>();
    private KeyPointActionListener listener;

    /**
     * 0 means no item is selected, 1 means all are, and 2 means only some are. The value is
     * recomputed by refreshSelectStatus.
     */
    int selectState = 0;

    public KeyPointsAdapter(Context context) {
        super(context);
        // Bounds are set here once, because setCompoundDrawables draws a drawable at its existing
        // bounds. Without bounds the icon would have zero size.
        emphasisIcon = context.getResources().getDrawable(R.drawable.emphasis_live);
        emphasisIcon.setBounds(0, 0, emphasisIcon.getMinimumWidth(), emphasisIcon.getMinimumHeight());

        emphasisIconDisabled = context.getResources().getDrawable(R.drawable.emphasis_live_dis);
        emphasisIconDisabled.setBounds(0, 0, emphasisIconDisabled.getMinimumWidth(),
                emphasisIconDisabled.getMinimumHeight());
    }

    /**
     * Counts selected items and maps the count to selectState. For 2 selected out of 5 the state
     * is 2, and for 5 out of 5 it is 1. An empty list yields 0, because the count == 0 test runs
     * before the all-selected test. The result is pushed to the listener when one is set.
     */
    private void refreshSelectStatus(){
        int count = 0;
        for (KeyPoint keyPoint: getItems()){
            if(keyPoint.isSelect()){
                count++;
            }
        }
        if(count == 0){
            selectState = 0;
        }else if(count == getDataCount()){
            selectState = 1;
        }else {
            selectState = 2;
        }

        if(listener != null){
            listener.updateSelectStatus(selectState);
        }
    }

    public void removeKeyPoint(int position){
        super.removeItem(position);
    }

    public void removeSelectedItems(){
        // Walks backwards so that removing index i leaves the indices still to be visited
        // unchanged. A forward loop would skip the item that slides into a removed slot.
        for (int i = getItems().size() - 1; i >= 0; i--){
            if(getItem(i).isSelect()){
                super.removeItem(i);
            }
        }
    }

    public boolean isEditMode(){
        return editMode;
    }

    public ArrayList<String> getSelectedFocusIds(){
        ArrayList<String> selectedIds = new ArrayList<>();
        // The backward loop returns ids in reverse list order. For example, selected items at
        // indices 1 and 3 give [id3, id1].
        for (int i = getItems().size() - 1; i >= 0; i--){
            KeyPoint item = getItem(i);
            if(item.isSelect()){
                selectedIds.add(item.getFocusId());
            }
        }
        return selectedIds;
    }

    public void closeOpenItem(RecyclerView recyclerView) {
        // After the open row animates back, both positions are cleared. If the row is off screen
        // no holder is found, so only the positions are cleared.
        if (openPosition >= 0) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(openPosition);
            if (holder != null) {
                resetSwipe(holder);
            }
            openPosition = -1;
            swipedPosition = -1;
        }
    }

    public void setPlayable(boolean playable){
        this.playable = playable;
    }

    public void setEditMode(boolean editMode){
        this.editMode = editMode;
    }

    public void setVodInfo(String lessonId, String curriculumId){
        this.lessonId = lessonId;
        this.curriculumId = curriculumId;
    }

    public void setListener(KeyPointActionListener listener){
        this.listener = listener;
    }



    @Override
    public void onSwiping(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int position = viewHolder.getLayoutPosition();
        // 同一个item继续滑动且未完全展开时取消展开状态；滑动其他item时先收起已展开的item
        if (position == swipedPosition) {
            if(viewHolder.itemView.getScrollX() < getContext().getResources()
                    .getDimensionPixelSize(R.dimen.dp_60)) {
                openPosition = -1;
            }
        }else {
            // A new row has started swiping, so any open row animates shut before the new row
            // becomes the tracked one.
            if (openPosition >= 0) {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(openPosition);
                if (holder != null) {
                    resetSwipe(holder);
                }
            }
            swipedPosition = position;
            openPosition = -1;
        }
    }

    @Override
    public void onSwipeEnd(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Only a scroll of exactly dp_60 marks the row open. For example, a row released at dp_60
        // minus one pixel leaves openPosition at -1.
        if (viewHolder.itemView.getScrollX() == getContext().getResources()
                .getDimensionPixelSize(R.dimen.dp_60)) {
            openPosition = viewHolder.getLayoutPosition();
        } else {
            openPosition = -1;
        }
    }

    void resetSwipe(RecyclerView.ViewHolder viewHolder) {
        View view = viewHolder.itemView;
        // Animates the "ScrollX" property, that is the view's scrollX, from its current value to 0
        // over 200 ms with deceleration.
        ObjectAnimator animator = ObjectAnimator.ofInt(view, "ScrollX", view.getScrollX(), 0);
        animator.setDuration(200);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    @Override
    public int getRealItemCount() {
        return getDataCount();
    }

    @Override
    public void bindRealViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        KeyPointViewHolder viewHolder = (KeyPointViewHolder) holder;
        ViewGroup.MarginLayoutParams picLayoutParams = (ViewGroup.MarginLayoutParams)
                viewHolder.itemLayout.getLayoutParams();
        // Only row 0 gets a dp_10 top margin, and other rows are reset to 0 so recycled holders do
        // not keep it.
        picLayoutParams.setMargins(picLayoutParams.leftMargin, position == 0 ? getContext().getResources()
                .getDimensionPixelOffset(R.dimen.dp_10) : 0, picLayoutParams.rightMargin, picLayoutParams.bottomMargin);

        KeyPoint item = getItem(position);
        ImageLoader.withContext(this.getContext())
                .displayUrl(item.getFocusImageUrl(), viewHolder.picView, ImageLoader
                        .problemOptions);
        viewHolder.titleView.setText(item.getFocusTitle());
        // Concatenation runs left to right, so position + 1 is added as a number before "/" turns
        // the expression into text. Position 0 of 5 items shows "1/5".
        viewHolder.numView.setText(position + 1+ "/" + getRealItemCount());
        // The edit icon appears only when the title is null or empty.
        if(TextUtils.isEmpty(item.getFocusTitle())){
            viewHolder.editIcon.setVisibility(View.VISIBLE);
        }else {
            viewHolder.editIcon.setVisibility(View.GONE);
        }

        // In edit mode the row is scrolled by minus dp_44, shifting its content right by that
        // amount. Outside edit mode it is scrolled back to 0, which also collapses any swiped-open
        // offset the recycled view still carries.
        if(editMode){
            holder.itemView.scrollTo(-getContext().getResources()
                    .getDimensionPixelSize(R.dimen.dp_44), 0);
        }else {
            holder.itemView.scrollTo(0, 0);
        }
        // The icon mirrors the model flag on every bind, so a recycled holder never shows another
        // row's selection.
        viewHolder.selectIcon.setSelected(item.isSelect());
        if(playable){
            viewHolder.playTimeView.setBackgroundResource(R.drawable.key_note_play_light_green_bg_14);
            viewHolder.playTimeView.setCompoundDrawables(emphasisIcon, null, null, null);
            viewHolder.playTimeView.setTextColor(getContext().getResources().getColor(R.color.color_00C55D));
            // focusTime is in seconds and is shown as minutes:seconds, padded to two digits. For
            // example, 125 gives "02:05", and 6000 gives "100:00". Locale.US keeps the digits
            // ASCII.
            viewHolder.playTimeView.setText(String.format(Locale.US, "%02d:%02d", item.getFocusTime()/60,
                    item.getFocusTime()%60));
        }else {
            viewHolder.playTimeView.setBackgroundResource(R.drawable.key_note_play_light_gray_bg_14);
            viewHolder.playTimeView.setCompoundDrawables(emphasisIconDisabled, null, null, null);
            viewHolder.playTimeView.setTextColor(getContext().getResources().getColor(R.color.white));
            viewHolder.playTimeView.setText("上传中");
        }
        // The overlay takes taps only in edit mode, and the listener then treats those taps as
        // selection toggles.
        if(editMode){
            viewHolder.clickView.setClickable(true);
        }else {
            viewHolder.clickView.setClickable(false);
        }
    }

    @Override
    public int getRealItemViewType(int position) {
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder createRealViewHolder(@NonNull ViewGroup parent,
                                                               int viewType) {
        return new KeyPointViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_key_note_detail, parent, false));
    }

    /**
     * Loaded and sized once in the constructor. They are shared by every row's time label.
     */
    private Drawable emphasisIcon;
    private Drawable emphasisIconDisabled;

    private class KeyPointViewHolder extends RecyclerView.ViewHolder{

        View itemLayout;
        ImageView picView;

        TextView titleView;
        TextView numView;
        TextView playTimeView;

        ImageView editIcon;
        ImageView selectIcon;
        ImageView deleteIcon;

        View clickView;


        KeyPointViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.ll_pics);
            picView = itemView.findViewById(R.id.riv_pic);

            titleView = itemView.findViewById(R.id.tv_title);
            numView = itemView.findViewById(R.id.tv_num);
            playTimeView = itemView.findViewById(R.id.tv_time_play);

            editIcon = itemView.findViewById(R.id.iv_edit);
            selectIcon = itemView.findViewById(R.id.iv_select);
            deleteIcon = itemView.findViewById(R.id.iv_delete);

            playTimeView.setOnClickListener(clickListener);
            picView.setOnClickListener(clickListener);
            titleView.setOnClickListener(clickListener);
            itemView.setOnClickListener(clickListener);
            selectIcon.setOnClickListener(clickListener);
            deleteIcon.setOnClickListener(clickListener);

            clickView = itemView.findViewById(R.id.click_view);
            clickView.setOnClickListener(clickListener);
        }

        /**
         * One listener instance is shared by all tappable views in this holder, and it branches on
         * which view was tapped.
         */
        private DebouncedClickListener clickListener = new DebouncedClickListener(100) {
            @Override
            public void onDebouncedClick(View v) {
                if (v == selectIcon || (v == clickView && getOuterAdapter().editMode)){
                    // The model flag is set opposite to the icon's current state.
                    // refreshSelectStatus then counts the updated flags, and only afterwards does
                    // the icon flip to match.
                    if(selectIcon.isSelected()){
                        getOuterAdapter().getItem(getLayoutPosition()).setSelect(false);
                    } else {
                        getOuterAdapter().getItem(getLayoutPosition()).setSelect(true);
                    }
                    refreshSelectStatus();
                    selectIcon.setSelected(!selectIcon.isSelected());
                }else if(v == deleteIcon){
                    if(getOuterAdapter().listener != null){
                        // Only reports the position and focusId to the listener. This branch does
                        // not remove any item from the adapter.
                        listener.delete(getLayoutPosition(),
                                getOuterAdapter().getItem(getLayoutPosition()).getFocusId());
                    }
                }else if(v == picView){
                    // The shared list is cleared and refilled with this row's single image URL,
                    // then previewed starting at index 0.
                    previewUrls.clear();
                    previewUrls.add(getOuterAdapter().getItem(getLayoutPosition()).getFocusImageUrl());
                    ImagesPreviewActivity.start((Activity) getContext(), previewUrls,
                            0,true, null,
                            true);
                }else if(v == playTimeView){
                    KeyPointsAdapter keyPointsAdapter = getOuterAdapter();
                    if(keyPointsAdapter.playable){
                        // focusTime is in seconds and is multiplied by 1000 when stored as the
                        // pause position, before playback opens for curriculumId and lessonId.
                        PausePositionStore.savePausePosition(getOuterAdapter().getItem(getLayoutPosition())
                                .getFocusTime() * 1000, curriculumId, lessonId);
                        VodActivity.start(getContext(), curriculumId, lessonId);
                    }else {
                        // When the row is not playable, a long toast is shown instead and no pause
                        // position is saved.
                        ToastUtils.showToastWithIcon("回放视频还未生成，请稍后查看哦", null, Toast.LENGTH_LONG,
                                1);
                    }
                } else if(v == titleView){
                    if(getOuterAdapter().listener != null){
                        // Passes the focusId, the current title and the current layout position so
                        // the listener can edit this row's title.
                        listener.editTitle(getOuterAdapter().getItem(getLayoutPosition()).getFocusId(),
                                getOuterAdapter().getItem(getLayoutPosition()).getFocusTitle(),
                                getLayoutPosition());
                    }
                }
            }
        };

        final KeyPointsAdapter getOuterAdapter() {
            return KeyPointsAdapter.this;
        }
    }



    /**
     * Callbacks from the adapter to its host. updateSelectStatus receives the 0/1/2 values of
     * selectState.
     */
    public interface KeyPointActionListener{

        void updateSelectStatus(int status);

        void delete(int position, String focusId);

        void editTitle(String focusId, String title, int position);
    }
}
