/*
 * Binds lesson-level note summaries into list rows, each showing up to three thumbnails, a lesson
 * title and a note count. setNoteParams stores noteType and curriculumId, and both binding and the
 * row tap read these fields later. Binding chooses the count wording from noteType. A tap opens
 * either a web page or KeyNotesDetailActivity, again depending on noteType. The view holder
 * reaches the outer adapter's data and fields when the tap happens, using the row's current layout
 * position.
 */
package com.syvatro.live.control.mycurriculum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.common.activity.WebActivity;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.control.mycurriculum.KeyNotesDetailActivity;
import com.syvatro.live.domain.response.KeyNotesListBean;
import com.syvatro.live.player.adapter.BaseListAdapter;
import com.syvatro.live.j.network.WebUrls;
import com.evdeto.wx.R;

public class KeyNotesAdapter extends BaseListAdapter<KeyNotesListBean> {

    /**
     * Only read when a row is tapped with a noteType other than 1, as the second argument to
     * KeyNotesDetailActivity.start.
     */
    private String curriculumId;
    private int noteType;

    public KeyNotesAdapter(Context context) {
        super(context);
    }

    /**
     * Call this before rows bind or are tapped. A noteType of 1 selects the teacher-note wording
     * and web page, and any other value selects the personal-note wording and detail screen.
     * curriculumId is only forwarded to the detail screen.
     */
    public void setNoteParams(String curriculumId, int noteType){
        this.curriculumId = curriculumId;
        this.noteType = noteType;
    }

    @Override
    public int getRealItemCount() {
        // Counts data items only, so this adapter adds no rows of its own.
        return getDataCount();
    }

    @Override
    public void bindRealViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        KeyNotesViewHolder viewHolder = (KeyNotesViewHolder) holder;
        ViewGroup.MarginLayoutParams picLayoutParams = (ViewGroup.MarginLayoutParams)
                viewHolder.picsLayout.getLayoutParams();
        // Only row 0 gets a dp_10 top margin. Every other row is explicitly set to 0, because a
        // recycled holder would otherwise keep the margin it had when it showed row 0.
        picLayoutParams.setMargins(picLayoutParams.leftMargin, position == 0 ? getContext().getResources()
                .getDimensionPixelOffset(R.dimen.dp_10) : 0, picLayoutParams.rightMargin, picLayoutParams.bottomMargin);

        KeyNotesListBean item = getItem(position);
        // Image slots are filled in order from image_url_list. With two URLs, slots one and two
        // load images and slot three is hidden. An empty list hides all three slots. Hidden slots
        // use INVISIBLE rather than GONE, so they keep their space in the layout. Each branch sets
        // visibility in both directions, because recycled holders carry the previous row's state.
        int size = item.getImage_url_list().size();
        if(size > 0){
            viewHolder.imageOne.setVisibility(View.VISIBLE);
            viewHolder.frameOne.setVisibility(View.VISIBLE);
            // VdsAgent is notified right after each frame visibility change on the same view, and
            // this pairing repeats for every frame below.
            VdsAgent.onSetViewVisibility(viewHolder.frameOne, View.VISIBLE);
            ImageLoader.withContext(this.getContext())
                    .displayUrl(item.getImage_url_list().get(0), viewHolder.imageOne, ImageLoader
                            .problemOptions);
        }else {
            viewHolder.frameOne.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(viewHolder.frameOne, View.INVISIBLE);
            viewHolder.imageOne.setVisibility(View.INVISIBLE);
        }
        if(size > 1){
            viewHolder.imageTwo.setVisibility(View.VISIBLE);
            viewHolder.frameTwo.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(viewHolder.frameTwo, View.VISIBLE);
            ImageLoader.withContext(this.getContext())
                    .displayUrl(item.getImage_url_list().get(1), viewHolder.imageTwo, ImageLoader
                            .problemOptions);
        }else {
            viewHolder.frameTwo.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(viewHolder.frameTwo, View.INVISIBLE);
            viewHolder.imageTwo.setVisibility(View.INVISIBLE);
        }
        if(size > 2){
            viewHolder.imageThree.setVisibility(View.VISIBLE);
            viewHolder.frameThree.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(viewHolder.frameThree, View.VISIBLE);
            ImageLoader.withContext(this.getContext())
                    .displayUrl(item.getImage_url_list().get(2), viewHolder.imageThree, ImageLoader
                            .problemOptions);
        }else {
            viewHolder.imageThree.setVisibility(View.INVISIBLE);
            viewHolder.frameThree.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(viewHolder.frameThree, View.INVISIBLE);
        }
        // The more icon depends on the note count, not on the number of image URLs. A count of 4
        // shows it even when image_url_list holds fewer than three entries.
        if(item.getCount() > 3){
            viewHolder.moreIcon.setVisibility(View.VISIBLE);
        }else {
            viewHolder.moreIcon.setVisibility(View.INVISIBLE);
        }

        // Builds the lesson label from lesson_num followed by the title. For example, lesson_num 3
        // and title "Review" give "第3次课 Review".
        viewHolder.titleView.setText(String.format("第%d次课 ", item.getLesson_num()) + item.getTitle());
        if(noteType == 1){
            viewHolder.numView.setText(String.format("老师笔记：%d个", item.getCount()));
        }else {
            viewHolder.numView.setText(String.format("我的笔记：%d个", item.getCount()));
        }
    }

    @Override
    public int getRealItemViewType(int position) {
        // Every row uses the single item_key_note layout.
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder createRealViewHolder(@NonNull ViewGroup parent,
                                                               int viewType) {
        return new KeyNotesViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_key_note, parent, false));
    }


    private class KeyNotesViewHolder extends RecyclerView.ViewHolder{

        public LinearLayout picsLayout;
        public ImageView imageOne;
        public ImageView imageTwo;
        public ImageView imageThree;

        public TextView titleView;
        public TextView numView;

        public ImageView moreIcon;

        public View frameOne;
        public View frameTwo;
        public View frameThree;


        KeyNotesViewHolder(@NonNull View itemView) {
            super(itemView);
            picsLayout = itemView.findViewById(R.id.ll_pics);
            imageOne = itemView.findViewById(R.id.riv_one);
            imageTwo = itemView.findViewById(R.id.riv_two);
            imageThree = itemView.findViewById(R.id.riv_three);

            titleView = itemView.findViewById(R.id.tv_title);
            numView = itemView.findViewById(R.id.tv_num);
            moreIcon = itemView.findViewById(R.id.iv_more);

            frameOne = itemView.findViewById(R.id.fl_one);
            frameTwo = itemView.findViewById(R.id.fl_two);
            frameThree = itemView.findViewById(R.id.fl_three);

            // DebouncedClickListener filters rapid repeat taps. The item is looked up through
            // getLayoutPosition when the tap happens, so a row moved after binding still opens the
            // item now shown at its position.
            itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if(noteType == 1){
                        // The page URL is WebUrls.getMainUrl() plus "keyPointsByTeacher/" plus the
                        // lesson id. curriculumId is not used on this path.
                        WebActivity.start(getContext(), WebUrls.getMainUrl()+"keyPointsByTeacher/"+getOuterAdapter()
                                .getItem(getLayoutPosition()).getLesson_id());
                    }else{
                        KeyNotesDetailActivity.start(getContext(), getOuterAdapter()
                                .getItem(getLayoutPosition()).getLesson_id(), curriculumId);
                    }
                }
            });
        }

        /**
         * Returns the enclosing adapter, giving the listener explicit access to its getItem.
         */
        final KeyNotesAdapter getOuterAdapter() {
            return KeyNotesAdapter.this;
        }
    }
}
