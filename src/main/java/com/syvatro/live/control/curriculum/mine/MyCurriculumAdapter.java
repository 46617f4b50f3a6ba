/*
 * Feeds a list view of a user's courses from one MyCurriculumListResp, with its opening courses
 * first and its closed ones after them. A position below the opening count indexes the opening
 * list, and any later position indexes the closed list at position minus that count. When
 * setStates sets the empty state, getView instead returns a newly inflated tips view: either a
 * no-data message or a sign-up prompt whose button starts MainActivity. Each course row keeps a
 * ViewHolder; its bind picks opening or closed styling, the section header and the margins, and
 * its debounced click handler maps the same position to open the course detail, join the live
 * lesson or notify the SeeCloseListener. Rows can appear only after setCurriculumList, because
 * getCount reports zero while the list is null.
 */
package com.syvatro.live.control.curriculum.mine;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.MainActivity;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.control.curriculum.detail.zbclass.CurriculumDetailActivity;
import com.syvatro.live.control.live.LiveActivity;
import com.syvatro.live.domain.common.MyCurriculum;
import com.syvatro.live.domain.response.MyCurriculumListResp;
import com.syvatro.live.domain.user.Subject;
import com.syvatro.live.util.DateUtil;
import com.syvatro.live.util.ScreenUtils;
import com.syvatro.xhwx.comm.util.DisplayUtils;
import com.evdeto.wx.R;

public class MyCurriculumAdapter extends BaseAdapter {
    /**
     * Bound to the activity passed to the constructor; it loads the live GIF into stateImage and
     * clears stateImage on rows that don't show it.
     */
    private ImageLoader imageLoader;
    /**
     * Single source for the row count, for row lookup in bind and for the click handler; it stays
     * null until setCurriculumList runs.
     */
    private MyCurriculumListResp curriculumList;
    /**
     * When true, getView returns the tips view for any position instead of a course row.
     */
    private boolean emptyState;
    /**
     * Chooses between the two tips layouts when emptyState is true: the no-data message or the
     * sign-up prompt with a button.
     */
    private boolean noDataState;
    /**
     * Callback for taps on the see-closed text under the last opening course; it receives the
     * tapped view.
     */
    public interface SeeCloseListener {
        void onSeeCloseClick(View view);
    }
    private SeeCloseListener closeListener;
    /**
     * Both this flag and showSeeClosed must be true for the see-closed text to appear.
     */
    private boolean allowSeeClosed;

    public MyCurriculumAdapter(Activity activity) {
        imageLoader = ImageLoader.withActivity(activity);
    }

    /**
     * Replaces the closed courses in place inside the current response and leaves the opening ones
     * untouched, so setCurriculumList must have run first. It doesn't notify the list, so the
     * caller has to do that before rows redraw.
     */
    public void refreshClosed(MyCurriculumListResp curriculumListResp) {
        curriculumList.getClosed().clear();
        curriculumList.getClosed().addAll(curriculumListResp.getClosed());
    }

    /**
     * Keeps the reference as given, so rows read later changes to its lists, including those made
     * by refreshClosed.
     */
    public void setCurriculumList(MyCurriculumListResp curriculumList) {
        this.curriculumList = curriculumList;
    }

    @Override
    public int getCount() {
        if (curriculumList == null) {
            return 0;
        }
        // Example: 3 opening and 2 closed courses give 5 rows, and positions 3 and 4 map to closed
        // indexes 0 and 1.
        return curriculumList.getOpening().size() + curriculumList.getClosed().size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not a course; code that needs the course goes through
        // curriculumList with the same opening/closed split.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * One per inflated course row, stored as the row view's tag. It holds the child views and the
     * row's current position, which getView updates on every reuse.
     */
    private class ViewHolder {
        private View rootView;
        private View itemView;
        private View itemLayout;
        private android.widget.TextView subjectText;
        private com.syvatro.live.common.widget.imageview.round.RoundedImageView bgImage;
        private android.widget.TextView nameText;
        private android.widget.TextView progressText;
        private android.widget.ImageView stateImage;
        private android.widget.TextView stateText;
        private android.widget.ImageView endImage;
        private android.widget.TextView trialText;
        private android.widget.TextView showEndText;
        private android.widget.FrameLayout bgLayout;
        private android.view.View livingLayout;
        private android.view.View livingTipLayout;
        private android.widget.TextView seeCloseText;
        /**
         * Written by setPosition before each bind; both bind and the click handler read it.
         */
        private int position;
        /**
         * Runs once per inflated row, looking up the children and attaching the one shared
         * listener to the three clickable views; the listener tells them apart by identity.
         */
        void bindViews(View itemView) {
            this.itemView = itemView;
            rootView = itemView.findViewById(R.id.root_layout);
            itemLayout = itemView.findViewById(R.id.item_curriculum_layout);
            subjectText = (android.widget.TextView) itemView.findViewById(R.id.curriculum_subject_image);
            bgImage = itemView.findViewById(R.id.curriculum_bg_right_image);
            nameText = itemView.findViewById(R.id.curriculum_name_textview);
            progressText = itemView.findViewById(R.id.curriculum_progress_text);
            stateImage = itemView.findViewById(R.id.state_imageview);
            stateText = itemView.findViewById(R.id.state_textview);
            endImage = itemView.findViewById(R.id.curriculum_end_image);
            trialText = itemView.findViewById(R.id.trail_image_view);
            showEndText = itemView.findViewById(R.id.show_end_curriculum_text);
            bgLayout = itemView.findViewById(R.id.bg_layout);
            livingLayout = itemView.findViewById(R.id.living_layout);
            livingTipLayout = itemView.findViewById(R.id.living_tip_layout);
            seeCloseText = itemView.findViewById(R.id.tv_see_close_curriculum);

            bgLayout.setOnClickListener(clickListener);
            livingLayout.setOnClickListener(clickListener);
            seeCloseText.setOnClickListener(clickListener);
        }

        /**
         * The field initializer runs when the holder is built, so the listener exists before
         * bindViews attaches it. It resolves the course from the position at click time, so a
         * reused row acts on the course it shows now. The background opens the course detail, the
         * live area starts the live lesson with its id and state, and the see-closed text only
         * reaches closeListener when one is set.
         */
        private DebouncedClickListener clickListener = new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                int openingSize = curriculumList.getOpening().size();
                MyCurriculum curriculum = null;
                if(position < openingSize) {
                    curriculum = curriculumList.getOpening().get(position);
                }else {
                    curriculum = curriculumList.getClosed().get(position - openingSize);
                }
                if(view == bgLayout) {
                    CurriculumDetailActivity.start(view.getContext(), curriculum.getCurriculumId());
                }else if(view ==livingLayout){
                    LiveActivity.start(view.getContext(), curriculum.getLiveLessonId(), "",
                            curriculum.getState());
                } else if (view == seeCloseText) {
                    if (closeListener != null) {
                        closeListener.onSeeCloseClick(view);
                    }
                }
            }
        };

        /**
         * Valid only after bindViews has set itemView.
         */
        Context getContext(){
            return itemView.getContext();
        }



        /**
         * Styles a closed course with ended-style tags, an ended subject image, grey text, hidden
         * live areas and state image, and the end stamp. It sets every view that bindOpening can
         * change except seeCloseText, which bind resets, because a holder can move between
         * sections when it is reused.
         */
        void bindClosed(MyCurriculum curriculum) {
            Resources res = getContext().getResources();
            subjectText.setText(curriculum.getSubjectName());
            subjectText.setTextColor(res.getColor(R.color.white));
            subjectText.setBackgroundResource(R.drawable.lesson_name_end_bg);
            Subject.setMyCurriculumSubjectBgImage(bgImage, curriculum.getSubjectName(), true);
            nameText.setText(curriculum.getTitle());
            // State 1 shows the trial tag here too, but in the ended colours.
            if (curriculum.getState() == 1) {
                trialText.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(trialText, View.VISIBLE);
                trialText.setTextColor(res.getColor(R.color.white));
                trialText.setBackgroundResource(R.drawable.lesson_name_end_bg);
            } else {
                trialText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(trialText, View.GONE);
            }
            // Done count and leftNum fill curriculum_other_progress in that order; the opening
            // style uses the same format.
            int completeCount = curriculum.getDoneNum();
            int total = curriculum.getLeftNum();
            progressText.setText(res.getString(R.string.curriculum_other_progress, completeCount, total));
            stateImage.setVisibility(View.GONE);
            // Removes any GIF this holder loaded when it last showed a live course.
            imageLoader.clearView(stateImage);
            if (curriculum.getState() == 3) {//已退款
                stateText.setText(res.getString(R.string.curriculum_has_refund));
            } else {
                stateText.setText(R.string.curriculum_end_tips);
            }
            nameText.setTextColor(res.getColor(R.color.color_464646));
            progressText.setTextColor(res.getColor(R.color.color_B3B3B3));
            stateText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(stateText, View.VISIBLE);
            livingTipLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(livingTipLayout, View.GONE);
            livingLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(livingLayout, View.GONE);
            bgLayout.setBackgroundResource(R.drawable.selector_bg_item_my_curriculum);
            endImage.setVisibility(View.VISIBLE);
            endImage.setImageResource(R.drawable.curriculum_end);
        }

        void setPosition(int position) {
            this.position = position;
        }

        /**
         * A non-empty live lesson id gives the live look: green-on-white tags, white text, a green
         * background, a visible live area and GIF, and a hidden state line. Without one, the row
         * gets the regular look, with a state line chosen by trial, refund or next-lesson time.
         * openingSize lets the last opening row show the see-closed entry.
         */
        void bindOpening(MyCurriculum curriculum, int openingSize) {
            Resources res = getContext().getResources();

            subjectText.setText(curriculum.getSubjectName());

            nameText.setText(curriculum.getTitle());
            if (curriculum.getState() == 1) {
                trialText.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(trialText, View.VISIBLE);
                // The trial tag follows the same live/non-live colouring that is applied to the
                // subject tag below.
                if (!TextUtils.isEmpty(curriculum.getLiveLessonId())){
                    trialText.setTextColor(res.getColor(R.color.color_00C55D));
                    trialText.setBackgroundResource(R.drawable.lesson_name_end_bg_white);
                }else {
                    trialText.setTextColor(res.getColor(R.color.white));
                    trialText.setBackgroundResource(R.drawable.lesson_state_ffb946);
                }
            } else {
                trialText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(trialText, View.GONE);
            }
            int completeCount = curriculum.getDoneNum();
            int total = curriculum.getLeftNum();
            progressText.setText(res.getString(R.string.curriculum_other_progress, completeCount, total));
            // Hidden first, so on an opening row only the taken-trial case below brings the stamp
            // back.
            endImage.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(curriculum.getLiveLessonId())) {
                subjectText.setTextColor(res.getColor(R.color.color_00C55D));
                subjectText.setBackgroundResource(R.drawable.lesson_name_end_bg_white);
                nameText.setTextColor(res.getColor(R.color.white));
                progressText.setTextColor(res.getColor(R.color.white));
                stateText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(stateText, View.GONE);
                livingTipLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(livingTipLayout, View.VISIBLE);
                livingLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(livingLayout, View.VISIBLE);
                bgLayout.setBackgroundResource(R.drawable.selector_bg_item_my_curriculum_green);
                stateImage.setVisibility(View.VISIBLE);
                imageLoader.displayResource(Subject.getMyCurriculumLivingGif(curriculum.getSubjectName()), stateImage, ImageLoader.gifOptions);
            } else {
                subjectText.setTextColor(res.getColor(R.color.white));
                subjectText.setBackgroundResource(R.drawable.lesson_name_end_bg_green);
                nameText.setTextColor(res.getColor(R.color.color_464646));
                progressText.setTextColor(res.getColor(R.color.color_B3B3B3));
                livingTipLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(livingTipLayout, View.GONE);
                livingLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(livingLayout, View.GONE);
                bgLayout.setBackgroundResource(R.drawable.selector_bg_item_my_curriculum);
                stateImage.setVisibility(View.GONE);
                imageLoader.clearView(stateImage);
                // A taken trial (state 1 and hadTrial) wins over the other cases; state 1 without
                // hadTrial falls through to the next-lesson branch.
                if (curriculum.getState() == 1 && curriculum.isHadTrial()) {
                    stateText.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(stateText, View.VISIBLE);
                    stateText.setText(res.getString(R.string.curriculum_has_trail));
                    endImage.setVisibility(View.VISIBLE);
                    endImage.setImageResource(R.drawable.course_stamp_experience);
                } else if (curriculum.getState() == 3) {//已退款
                    stateText.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(stateText, View.VISIBLE);
                    stateText.setText(res.getString(R.string.curriculum_has_refund));
                } else {
                    // A start time of 0 hides the state line; any other value shows it as a
                    // formatted date with weekday.
                    int nextVisibility = curriculum.getNextLessonStartDatetime() == 0 ?
                            View.GONE : View.VISIBLE;
                    stateText.setVisibility(nextVisibility);
                    VdsAgent.onSetViewVisibility(stateText, nextVisibility);
                    stateText.setText(res.getString(R.string.curriculum_next_progress, 
                            DateUtil.formatDateTimeWithWeekday(getContext(), curriculum.getNextLessonStartDatetime())));
                }
            }
            // 最后一个进行中课程底部显示查看结课课程入口
            if (showSeeClosed && allowSeeClosed && position == openingSize - 1) {
                seeCloseText.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(seeCloseText, View.VISIBLE);
            } else {
                seeCloseText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(seeCloseText, View.GONE);
            }
        }

        /**
         * Chooses the section from position and the opening count, then applies the header and
         * margins that both sections share.
         */
        void bind(){
            int openingSize = curriculumList.getOpening().size();
            int closedSize = curriculumList.getClosed().size();
            // Hidden before binding, because bindClosed never touches this text; only bindOpening
            // can show it again.
            seeCloseText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(seeCloseText, View.GONE);
            MyCurriculum curriculum = null;
            if(position < openingSize) {
                curriculum = curriculumList.getOpening().get(position);
                bindOpening(curriculum, openingSize);
            }else {
                curriculum = curriculumList.getClosed().get(position - openingSize);
                bindClosed(curriculum);
            }

            // INVISIBLE rather than GONE, so such a row is not drawn but still takes up its space
            // in the list.
            if (curriculum.isNotFullScreen()) {
                rootView.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(rootView, View.INVISIBLE);
            } else {
                rootView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(rootView, View.VISIBLE);
            }

            //第一个已结课程上方显示已结课程标题
            if(closedSize > 0 && position == openingSize){
                showEndText.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(showEndText, View.VISIBLE);
                // Example: with 3 opening courses the header sits on position 3 with a 16dp top
                // margin; with none it sits on position 0 with 12dp, because it is then the top of
                // the list.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) showEndText.getLayoutParams();
                lp.setMargins(lp.leftMargin,
                        openingSize == 0?ScreenUtils.dp2px(getContext(),12f):ScreenUtils.dp2px(getContext(),16f),
                        lp.rightMargin,
                        lp.bottomMargin);
                showEndText.setLayoutParams(lp);
            }else {
                showEndText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(showEndText, View.GONE);
            }
            //第一个课程距离顶部12，课程之间8
            if(openingSize>0){
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) itemLayout.getLayoutParams();
                lp.setMargins(lp.leftMargin,
                        position == 0?ScreenUtils.dp2px(getContext(),12f):ScreenUtils.dp2px(getContext(),8f),
                        lp.rightMargin,
                        lp.bottomMargin);
                itemLayout.setLayoutParams(lp);
            }
        }


    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (emptyState) {
            View convertView = LayoutInflater.from(viewGroup.getContext()).
                    inflate(R.layout.common_image_text_text_tips, null);
            // The tips area matches the parent's width and is four times dp_160 tall; for example,
            // if dp_160 resolved to 480px it would be 1920px tall.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    viewGroup.getContext().getResources().getDimensionPixelSize(R.dimen.dp_160)* 4);
            View tipsLayout = convertView.findViewById(R.id.tips_layout);
            ImageView imageView = convertView.findViewById(R.id.tips_image);
            TextView tipsView = convertView.findViewById(R.id.tips_text0);
            final TextView btnView = convertView.findViewById(R.id.tips_button);
            btnView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    MainActivity.start(viewGroup.getContext(), 0);
                }
            });
            // The no-data variant hides the button; the sign-up variant sets its label and shows
            // it.
            if (noDataState) {
                imageView.setImageResource(R.drawable.public_empty_img4);
                tipsView.setText(R.string.my_curriculum_no_data);
                btnView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(btnView, View.GONE);
            } else {
                imageView.setImageResource(R.drawable.public_empty_img6);
                tipsView.setText(R.string.you_not_sign_up);
                btnView.setText(R.string.go_to_choose_curriculum);
                btnView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(btnView, View.VISIBLE);
            }
            LinearLayout.LayoutParams imageLp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            imageLp.topMargin = DisplayUtils.dp2px(viewGroup.getContext(), 32f);

            tipsLayout.setLayoutParams(lp);
            return convertView;
        } else {
            ViewHolder viewHolder;
            // A recycled view counts as a course row only if it is a FrameLayout, which is assumed
            // to carry a ViewHolder tag; any other view is dropped and a new row is inflated.
            if(view instanceof FrameLayout) {
                viewHolder = (ViewHolder) view.getTag();
            }else {
                view = LayoutInflater.from(viewGroup.getContext()).
                        inflate(R.layout.item_my_curriculum_list, viewGroup, false);
                viewHolder = new ViewHolder();
                viewHolder.bindViews(view);
                view.setTag(viewHolder);
            }
            // Must come before bind, which reads position to pick the course and section.
            viewHolder.setPosition(i);
            viewHolder.bind();
            return view;
        }
    }

    /**
     * Only stores the flags; they take effect when getView runs again. allowSeeClosed and
     * isShowSeeClosed together gate the see-closed entry.
     */
    public void setStates(boolean emptyState, boolean noDataState, boolean allowSeeClosed, boolean isShowSeeClosed) {
        this.emptyState = emptyState;
        this.noDataState = noDataState;
        this.allowSeeClosed = allowSeeClosed;
        this.showSeeClosed = isShowSeeClosed;
    }

    /**
     * With a null listener, taps on the see-closed text do nothing.
     */
    public void setCloseListener(SeeCloseListener listener) {
        this.closeListener = listener;
    }

    /**
     * Set only by setStates and read only by bindOpening.
     */
    private boolean showSeeClosed;

}
