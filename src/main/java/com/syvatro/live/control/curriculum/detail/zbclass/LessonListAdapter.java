/*
 * Backs a ListView of a course's lessons, one row per Lesson. setLessons replaces the data, turns
 * null into an empty list and re-sorts lessons into replay and live buckets. getView reuses rows
 * through a LessonViewHolder stored as the row's tag. The holder binds the row's views once, is
 * told its position, and then fills the row from that lesson. The holder is also the click
 * listener for the row. It sends playable lessons to replay or live playback, using the detail
 * list from setLessonDetails, or shows a not-live-yet dialog.
 */
package com.syvatro.live.control.curriculum.detail.zbclass;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.control.demand.VodActivity;
import com.syvatro.live.control.live.LiveActivity;
import com.syvatro.live.domain.common.Lesson;
import com.syvatro.live.domain.common.LessonDetail;
import com.syvatro.live.util.DateUtil;
import com.syvatro.xhwx.comm.util.DisplayUtils;
import com.evdeto.wx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程详情的课次列表适配器
 */

class LessonListAdapter extends BaseAdapter {
    private ArrayList<Lesson> lessons;
    private List<LessonDetail> lessonDetails;
    private int liveCount;
    private int replayCount;
    private ArrayList<Lesson> replayLessons;
    private ArrayList<Lesson> liveLessons;
    private ImageLoader imageLoader;
    private int darkTextColor, lightTextColor;
    private Drawable experienceLabel;
    private boolean compactMode;
    private String courseId;
    private String curriculumTitle;

    /**
     * lessons starts as an empty list, so getCount is 0 until setLessons is called.
     */
    LessonListAdapter(Activity activity, String courseId, String curriculumTitle) {
        imageLoader = ImageLoader.withActivity(activity);
        this.courseId = courseId;
        this.curriculumTitle = curriculumTitle;
        lessons = new ArrayList<>();
        darkTextColor = ContextCompat.getColor(activity, R.color.item_course_detail_list_text_dark);
        lightTextColor = ContextCompat.getColor(activity, R.color.item_course_detail_list_text_light);
        experienceLabel = activity.getResources().getDrawable(R.drawable.detail_label_experience);
        // setCompoundDrawables draws using the drawable's current bounds. Without these intrinsic
        // bounds the label would have zero size and would not appear. One drawable instance is
        // shared by every row.
        experienceLabel.setBounds(0, 0, experienceLabel.getIntrinsicWidth(), experienceLabel.getIntrinsicHeight());
    }

    /**
     * 对数据进行分类
     */
    private void splitLessonsByStatus() {
        // Counters and lists are reset first, so calling this again does not pile up results from
        // an earlier list.
        liveCount = 0;
        replayCount = 0;
        replayLessons = new ArrayList<>();
        liveLessons = new ArrayList<>();
        for (int i = 0; i < lessons.size(); i++) {
            // Only live status 2 counts as replay; every other status goes into the live bucket.
            // For statuses [2, 0, 1, 2], both replayCount and liveCount become 2.
            if (lessons.get(i).getLiveStatus() == 2) {
                replayLessons.add(lessons.get(i));
                replayCount++;
            } else {
                liveLessons.add(lessons.get(i));
                liveCount++;
            }
        }
    }

    private void showNotLivingDialog(Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_not_living_tip, null);
        builder.setView(view);
        // builder.show() builds and shows the dialog in one call. The returned dialog's window is
        // then adjusted.
        AlertDialog alertDialog = builder.show();
        if(alertDialog.getWindow() != null){
            // A transparent window background lets the inflated layout's own background shape show
            // through.
            alertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

            WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
            // The width is the real screen width minus the dp_70 dimension. For example, 1080 px
            // minus 210 px gives 870 px.
            params.width = DisplayUtils.getRealScreenWidth(context)
                    -context.getResources().getDimensionPixelSize(R.dimen.dp_70);
            alertDialog.getWindow().setAttributes(params);
        }

        view.findViewById(R.id.not_living_iknow_tv).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                alertDialog.dismiss();
            }
        });

    }

    @Override
    public int getCount() {
        return lessons.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        // This returns the position as an Integer, not the Lesson. Callers look up the lesson
        // themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LessonViewHolder viewHolder;
        // A new row is inflated without attaching it to the parent, because ListView adds it. The
        // holder binds its views once and is stored in the tag, so a recycled row reuses it.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_detail_lesson_list, parent, false);
            viewHolder = new LessonViewHolder();
            viewHolder.bindViews(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LessonViewHolder) convertView.getTag();
        }
        // The position must be set before bindLesson, because both binding and the later click
        // read lessons.get(position).
        viewHolder.setPosition(position);
        viewHolder.bindLesson();

        // Title and divider views are hidden in every row, whatever the lesson.
        viewHolder.titleLongDivider.setVisibility(View.GONE);
        viewHolder.titleShortDivider.setVisibility(View.GONE);
        viewHolder.titleView.setVisibility(View.GONE);
        viewHolder.contentLongDivider.setVisibility(View.GONE);
        viewHolder.contentShortDivider.setVisibility(View.GONE);

        // Only the last row shows the bottom spacer. With three lessons it is visible at position
        // 2 only.
        viewHolder.bottomSpaceView.setVisibility(position == lessons.size() - 1
                ? View.VISIBLE : View.GONE);

        return convertView;
    }

    public boolean isCompactMode() {
        return compactMode;
    }

    /**
     * This only replaces the data and re-splits it. Redrawing the list is left to the caller.
     */
    public void setLessons(ArrayList<Lesson> lessons) {
        this.lessons = lessons;
        if (this.lessons == null)
            this.lessons = new ArrayList<>();
        splitLessonsByStatus();
    }
    public void setLessonDetails(List<LessonDetail> lessonDetails) {
        this.lessonDetails = lessonDetails;
    }

    public void setCompactMode(boolean compactMode) {
        this.compactMode = compactMode;
    }

    /**
     * One holder per row view. It keeps the row's child views and its current position, and
     * handles clicks on the row's content area.
     */
    private class LessonViewHolder extends DebouncedClickListener {
        private View titleLongDivider;
        private View titleShortDivider;
        private TextView titleView;
        private View contentLongDivider;
        private View contentShortDivider;
        private View contentLayout;
        private TextView positionView;

        private ImageView statusIcon;
        private TextView statusView;
        private TextView lessonNameView;
        private TextView lessonTimeView;

        private View midtermLayout;
        private TextView examTipView;
        private View statusLayout;
        private View bottomSpaceView;
        private int position;

        @Override
        public void onDebouncedClick(View v) {
            Context context = v.getContext();
            Lesson lesson = lessons.get(position);
            // Nothing happens unless the lesson allows playback. Among the remaining cases, a
            // replay that is still uploading, or any other live status, also does nothing.
            if(lesson.isCanLookBackPlay()) {
                if (lesson.getLiveStatus() == 2 && lesson.getUploadingStatus() == 1) {//录播
                    // A lesson counts as recorded and ready only when it has live status 2 and
                    // uploading status 1. The full detail list and this lesson's id go to
                    // VodActivity.
                    VodActivity.start(context, courseId,
                            (ArrayList<LessonDetail>) lessonDetails, lesson.getId());
                } else if (lesson.getLiveStatus() == 1 || (lesson.getLiveStatus() == 0 && DateUtil.isToday(lesson.getStartTime()*1000L))) {//直播
                    // Start times are in seconds and are multiplied by 1000 for DateUtil. A lesson
                    // that is live now, or not started but scheduled for today, opens
                    // LiveActivity.
                    LiveActivity.start(context, lesson.getId());
                } else if(lesson.getLiveStatus() == 0 && !DateUtil.isToday(lesson.getStartTime()*1000L)){
                    // A lesson that has not started and is not scheduled for today shows the
                    // not-live dialog. For example, status 0 with a start time tomorrow reaches
                    // this branch.
                    showNotLivingDialog(context);
                }
            }
        }

        void bindViews(View v) {
            contentLayout = v.findViewById(R.id.content_layout);
            positionView = (TextView) v.findViewById(R.id.tv_position);
            titleLongDivider = v.findViewById(R.id.title_long_divider);
            titleShortDivider = v.findViewById(R.id.title_short_divider);
            titleView = (TextView) v.findViewById(R.id.title);
            contentLongDivider = v.findViewById(R.id.content_long_divider);
            contentShortDivider = v.findViewById(R.id.content_short_divider);
            lessonNameView = (TextView) v.findViewById(R.id.detail_lesson_item_lesson_name);
            lessonTimeView = (TextView) v.findViewById(R.id.detail_lesson_item_lesson_time);
            midtermLayout = v.findViewById(R.id.detail_lesson_item_midterm_layout);
            statusIcon = (ImageView) v.findViewById(R.id.iv_status);
            statusView = (TextView) v.findViewById(R.id.tv_status);
            statusLayout = v.findViewById(R.id.status_layout);
            examTipView = (TextView) v.findViewById(R.id.tv_exam_tip);
            bottomSpaceView = v.findViewById(R.id.bottom_space_holer_view);
            // The holder registers itself as the listener, so clicks use the position set by the
            // latest bind.
            contentLayout.setOnClickListener(this);
        }

        void setPosition(int position) {
            this.position = position;
        }

        void bindLesson() {
            Lesson lesson = lessons.get(position);
            Context context = contentLayout.getContext();

            // Appending "" makes the number a String. Passing an int to setText would instead be
            // taken as a string resource id.
            positionView.setText(lesson.getNum() + "");
            lessonNameView.setText(lesson.getTitle());
            // 体验课样式
            if (lesson.getBuyStatus() == 1) {
                lessonNameView.setCompoundDrawables(null, null, experienceLabel, null);
            } else {
                lessonNameView.setCompoundDrawables(null, null, null, null);
            }
            // The time text is the day range, with " | " and the live teacher's name appended only
            // when a live teacher is set.
            lessonTimeView.setText(lesson.getLiveTeacher() == null
                    ? DateUtil.formatDayRange(lesson.getStartTime(), lesson.getEndTime())
                    : (DateUtil.formatDayRange(lesson.getStartTime(), lesson.getEndTime()) + " | " + lesson.getLiveTeacher().getName()));
            midtermLayout.setVisibility(View.GONE);
            // Locked lessons always show the grey lock. The status text comes from buy status: 10,
            // 3, 4 and 5 each map to their own string, and any other value shows empty text.
            if (lesson.isLock()) {
                statusIcon.setVisibility(View.VISIBLE);
                statusView.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.drawable.public_lock);
                statusView.setTextColor(statusView.getContext().getResources().getColor(R.color.ysf_grey_cccccc));
                imageLoader.clearView(statusIcon);
                if (lesson.getBuyStatus() == 10) {
                    statusView.setText(R.string.mycurriculum_type_change);
                } else if (lesson.getBuyStatus() == 3) {
                    statusView.setText(R.string.mycurriculum_type_drop);
                } else if (lesson.getBuyStatus() == 4) {
                    statusView.setText(R.string.mycurriculum_type_unlocking);
                } else if (lesson.getBuyStatus() == 5) {
                    statusView.setText(R.string.mycurriculum_applied_drop_change_class);
                } else {
                    statusView.setText("");
                }
            } else {
                imageLoader.clearView(statusIcon);
                // For unlocked lessons, replay with upload done is green, replay still uploading
                // is grey, live is green with an animated icon, and anything else hides the icon
                // and shows grey "not live yet" text.
                if (lesson.getLiveStatus() == 2) {
                    if (lesson.getUploadingStatus() == 1) {
                        statusIcon.setVisibility(View.VISIBLE);
                        statusIcon.setImageResource(R.drawable.public_replay_nor);
                        statusView.setText("回 放");
                        statusView.setTextColor(statusView.getContext().getResources().getColor(R.color.color_00C55D));
                    } else {
                        statusIcon.setImageResource(R.drawable.public_replay_dis);
                        statusIcon.setVisibility(View.VISIBLE);
                        statusView.setText("上传中");
                        statusView.setTextColor(statusView.getContext().getResources().getColor(R.color.ysf_grey_cccccc));
                    }
                } else if (lesson.getLiveStatus() == 1) {
                    imageLoader.clearView(statusIcon);
                    statusIcon.setVisibility(View.VISIBLE);
                    statusView.setText("正在直播");
                    statusView.setTextColor(statusView.getContext().getResources().getColor(R.color.color_00C55D));
                    // The live icon is loaded through imageLoader with gif options rather than
                    // setImageResource, so it can animate.
                    imageLoader.displayResource(R.drawable.detail_onlive, statusIcon, ImageLoader.gifOptions);
                } else {
                    statusIcon.setVisibility(View.GONE);
                    statusView.setText("待直播");
                    statusView.setTextColor(statusView.getContext().getResources().getColor(R.color.ysf_grey_cccccc));
                }
                // The exam tip is hidden only in this unlocked branch. Locked rows leave it as it
                // was.
                examTipView.setVisibility(View.GONE);
            }
        }


    }
}
