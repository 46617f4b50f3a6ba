/*
 * Shows a course's lessons in a ListView and marks the selected one with an icon and a theme
 * color. Views are reused through a tag holding a LessonViewHolder, which is given its position
 * and rebound on every getView call. Tapping a lesson that is not already selected moves the
 * selection and redraws the list. When the adapter is hosted by DemandActivity, that activity then
 * deletes the previous lesson's play file and switches to the new lesson. Any tap then asks that
 * activity to hide the list.
 */
package com.syvatro.live.control.demand;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvatro.live.domain.common.LessonDetail;
import com.syvatro.xhwx.comm.util.DisplayUtils;
import com.evdeto.wx.R;

import java.util.ArrayList;

public class DemandLessonListAdapter extends BaseAdapter {

    private ArrayList<LessonDetail> lessons = new ArrayList<>();
    /**
     * The selection is kept by lesson id, not by position, so it follows the lesson when the list
     * is replaced.
     */
    private String selectedLessonId;
    private int topPadding;

    public DemandLessonListAdapter(Context context) {
        // The value is converted to pixels once here and used as the first row's top padding.
        this.topPadding = DisplayUtils.dp2px(context, 16.0F);
    }

    /**
     * Scans the list for the lesson whose id equals the selected id, and returns null when no
     * lesson matches.
     */
    public LessonDetail getSelectedLesson() {
        for(LessonDetail lesson : lessons) {
            if (lesson.getLessonId().equals(selectedLessonId)) {
                return lesson;
            }
        }
        return null;
    }

    public String getSelectedLessonId() {
        return selectedLessonId;
    }

    public ArrayList<LessonDetail> getLessons() {
        return lessons;
    }

    /**
     * Replaces the list and the selection together without redrawing, and turns a null list into
     * an empty one. The selected id does not have to be in the list; in that case no row is
     * marked.
     */
    public void setLessonsAndSelection(ArrayList<LessonDetail> lessons, String selectedLessonId) {
        this.lessons = lessons;
        if (lessons == null) {
            this.lessons = new ArrayList<>();
        }
        this.selectedLessonId = selectedLessonId;
    }

    @Override
    public int getCount() {
        return lessons.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LessonViewHolder holder;
        if(convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_demand_lesson_list, parent, false);
            holder = new LessonViewHolder();
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (LessonViewHolder) convertView.getTag();
        }
        // The position must be set before bindData, which reads the lesson at that index. The
        // click handler reads the same field.
        holder.setPosition(position);
        holder.bindData();

        // Padding is set in both branches because a recycled view may last have been row 0.
        if (position == 0) {
            convertView.setPadding(0, topPadding, 0, 0);
        } else {
            convertView.setPadding(0, 0, 0, 0);
        }
        return convertView;
    }

    private class LessonViewHolder implements View.OnClickListener {
        private View layoutView;
        private TextView lessonNameView;
        private ImageView imageView;

        private int position;

        void bindViews(View view) {
            layoutView = view.findViewById(R.id.lesson_layout);
            imageView = view.findViewById(R.id.lesson_imageview);
            lessonNameView = view.findViewById(R.id.lesson_name_textview);
            layoutView.setOnClickListener(this);
        }

        void setPosition(int position) {
            this.position = position;
        }

        void bindData() {
            LessonDetail lesson = lessons.get(position);
            Context context = layoutView.getContext();
            lessonNameView.setText(lesson.getTitleString());

            // Only the row matching the selected id shows the icon and the theme color. Every
            // other row gets the white color selector.
            if(lesson.getLessonId().equals(selectedLessonId)) {
                imageView.setVisibility(View.VISIBLE);
                lessonNameView.setTextColor(context.getResources().getColor(R.color.theme_green));
            } else {
                imageView.setVisibility(View.GONE);
                lessonNameView.setTextColor(context.getResources().getColorStateList(R.color.selector_player_white));
            }
        }

        @Override
        public void onClick(View v) {
            LessonDetail lesson = lessons.get(position);
            DemandActivity activity = null;
            Context context = v.getContext();
            if (context instanceof DemandActivity) {
                activity = (DemandActivity) context;
            }
            // The old id is saved before the field changes, so the activity can delete that
            // lesson's play file after the switch.
            String lastLessonId = selectedLessonId;
            if(!lesson.getLessonId().equals(selectedLessonId)) {
                selectedLessonId = lesson.getLessonId();
                notifyDataSetChanged();
                if (activity != null) {
                    activity.deletePlayFile(lastLessonId);
                    activity.changeLesson(getSelectedLessonId(), getSelectedLesson(), lessons);
                }
            }
            // The list is hidden whether or not the selection changed, so tapping the current
            // lesson just closes it.
            if (activity != null) {
                activity.hideLessonListView(true);
            }
        }
    }
}
