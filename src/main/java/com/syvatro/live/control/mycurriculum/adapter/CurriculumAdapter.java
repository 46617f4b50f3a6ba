/*
 * Abstract base for curriculum list adapters: every row uses one view type, the
 * item_curriculum_comm_list layout and a CommonViewHolder, and the row count is the data count.
 * bindRealViewHolder casts the holder and hands it to the subclass's bindItem. updateStatusView
 * and bindCountText are shared helpers that subclasses call from bindItem. The constructor loads
 * the shared icons once per adapter.
 */
package com.syvatro.live.control.mycurriculum.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.player.adapter.BaseListAdapter;
import com.evdeto.wx.R;

public abstract class CurriculumAdapter<T> extends BaseListAdapter<T> {

    /**
     * Loaded once and reused on every row, so the reference checks in updateStatusView see the
     * same instances each time.
     */
    protected Drawable undoIcon;
    protected Drawable lockIcon;

    public CurriculumAdapter(Context context) {
        super(context);
        undoIcon = getContext().getResources().getDrawable(R.drawable.detail_exercise_undo);
        // setCompoundDrawables draws each drawable at its own bounds, so bounds are set here; both
        // icons take the undo icon's minimum width and height.
        undoIcon.setBounds(0, 0, undoIcon.getMinimumWidth(), undoIcon.getMinimumHeight());
        lockIcon = getContext().getResources().getDrawable(R.drawable.public_lock);
        lockIcon.setBounds(0, 0, undoIcon.getMinimumWidth(), undoIcon.getMinimumHeight());
    }

    /**
     * Lesson types 1, 2 and 4 pick their own tip text, and 3 and any other type keep the
     * empty-string resource. Types 1 to 4 put the lock on top with no right icon; any other type
     * drops the lock and keeps the undo icon on the right. Example: type 2 gives the drop text,
     * the lock above and nothing on the right.
     */
    protected void updateStatusView(int lessonType, int status, TextView multiSubtitleView) {
        int tipRes = R.string.mycurriculum_type_emptystr;
        Drawable leftDrawable = lockIcon, rightDrawable = undoIcon;
        switch (lessonType) {
            case 1:
                tipRes = R.string.mycurriculum_type_change;
                rightDrawable = null;
                break;
            case 2:
                tipRes = R.string.mycurriculum_type_drop;
                rightDrawable = null;
                break;
            case 3:
                rightDrawable = null;
                break;
            case 4:
                tipRes = R.string.mycurriculum_type_unlocking;
                rightDrawable = null;
                break;
            default:
                leftDrawable = null;
                break;
        }

        // Drawables come back as left, top, right, bottom; comparing by reference skips the reset
        // when a recycled row already shows the same icons.
        Drawable[] drawables = multiSubtitleView.getCompoundDrawables();
        if (drawables[1] != leftDrawable || drawables[2] != rightDrawable) {
            multiSubtitleView.setCompoundDrawables(null, leftDrawable, rightDrawable, null);
        }
        // setText runs only when the shown text differs from the resolved string, so rebinding an
        // unchanged row leaves the text alone.
        String stringTip = multiSubtitleView.getResources().getString(tipRes);
        if (!multiSubtitleView.getText().equals(stringTip)) {
            multiSubtitleView.setText(tipRes);
        }

        // The view is shown for lesson types 1 to 4, and for lesson type 5 with status 1. Every
        // other pair hides it.
        if ((lessonType >= 1 && lessonType <= 4) || (lessonType == 5 && status == 1)) {
            multiSubtitleView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(multiSubtitleView, View.VISIBLE);
        } else {
            multiSubtitleView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(multiSubtitleView, View.GONE);
        }
    }

    @Override
    public int getRealItemViewType(int position) {
        return 0;
    }

    @Override
    public int getRealItemCount() {
        return getDataCount();
    }

    @Override
    public void bindRealViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createRealViewHolder always builds a CommonViewHolder; a subclass
        // that builds another holder type must override this method too.
        bindItem(position, (CommonViewHolder)holder);
    }

    protected abstract void bindItem(int position, CommonViewHolder itemHolder);

    @NonNull
    @Override
    public RecyclerView.ViewHolder createRealViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommonViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_curriculum_comm_list, parent, false));
    }

    /**
     * showType 1 and 2 give fixed texts, and any other value gives the formatted total. The darker
     * grey is used only when showType is 3 and lessonType is 5. Example: showType 3, lessonType 5,
     * totalNum 8 shows the total text for 8 in 8A8A8A.
     */
    protected void bindCountText(int showType, int lessonType, int totalNum, TextView subtitleView) {
        if(showType == 1){
            subtitleView.setText(R.string.mycurriculum_prelive);
        }else if(showType == 2) {
            subtitleView.setText(R.string.mycurriculum_not_assignment);
        }else{
            subtitleView.setText(getContext().getString(R.string.mycurriculum_total_count, totalNum));
        }
        if(showType == 3 && lessonType == 5){
            subtitleView.setTextColor(getContext().getResources().getColor(R.color.color_8A8A8A));
        }else{
            subtitleView.setTextColor(getContext().getResources().getColor(R.color.color_CCCCCC));
        }
    }
    /**
     * Looks up the row's six views once, so bindItem implementations reach them as fields.
     */
    protected class CommonViewHolder extends RecyclerView.ViewHolder {

        final TextView indexView;
        final TextView titleView;
        final TextView subtitleView;
        final ImageView experienceIcon;
        final TextView multiSubtitleView;
        final TextView syncStatusView;

        public CommonViewHolder(@NonNull View itemView) {
            super(itemView);

            indexView = itemView.findViewById(R.id.curriculum_list_index_tv);
            titleView = itemView.findViewById(R.id.curriculum_list_tittle_tv);
            subtitleView = itemView.findViewById(R.id.curriculum_list_subtittle_tv);
            experienceIcon = itemView.findViewById(R.id.curriculum_list_experience_iv);
            multiSubtitleView = itemView.findViewById(R.id.curriculum_list_subtittle_multi_tv);
            syncStatusView = itemView.findViewById(R.id.curriculum_list_syn_status_tv);
        }
    }
}
