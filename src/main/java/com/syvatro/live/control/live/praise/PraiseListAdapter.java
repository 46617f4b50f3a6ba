/*
 * Binds PraiseListResult students to rows showing rank, avatar, name and a count, with showPoints
 * choosing which icon sits beside the count. The list is held by reference rather than copied.
 * getView recycles rows through a PraiseViewHolder in the view tag, and render reads the student
 * at the holder's position. The colours for the logged-in student and for others are read once in
 * the constructor.
 */
package com.syvatro.live.control.live.praise;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.domain.user.AccountManager;
import com.evdeto.wx.R;

import java.util.ArrayList;
import java.util.List;

public class PraiseListAdapter extends BaseAdapter {

    /**
     * Shared with the caller, not copied. Changes the caller makes appear once the adapter is
     * notified.
     */
    private List<PraiseListResult.Student> students;
    private Activity activity;
    private ImageLoader imageLoader;
    private int selfColor;
    private int otherColor;
    private boolean showPoints;

    /**
     * students may be null here, unlike in setData, so getCount checks for null.
     */
    public PraiseListAdapter(Activity activity, List<PraiseListResult.Student> students, boolean showPoints) {
        this.activity = activity;
        imageLoader = ImageLoader.withActivity(activity);
        this.students = students;

        Resources resources = activity.getResources();
        selfColor = resources.getColor(R.color.item_praise_text_color_me);
        otherColor = resources.getColor(R.color.item_praise_text_color_other);
        this.showPoints = showPoints;
    }

    /**
     * A null list is replaced with an empty one, so the list view shows nothing instead of
     * failing.
     */
    public void setData(List<PraiseListResult.Student> students) {
        this.students = students;
        if (this.students==null) {
            this.students = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return students==null?0:students.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the student.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PraiseViewHolder viewHolder;
        // Only a freshly inflated row gets a new holder. A reused row keeps the holder stored in
        // its tag.
        if (convertView==null) {
            convertView =  LayoutInflater.from(parent.getContext()).inflate(R.layout.item_praise, parent, false);

            viewHolder = new PraiseViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PraiseViewHolder) convertView.getTag();
        }
        viewHolder.setPosition(position);
        viewHolder.render();
        return convertView;
    }

    class PraiseViewHolder {
        TextView rankView;
        ImageView avatarView;
        TextView nameView;
        ImageView crystalIconView;
        TextView crystalCountView;

        int position;

        public PraiseViewHolder(View itemView) {
            rankView = (TextView) itemView.findViewById(R.id.item_praise_ranking);
            avatarView = (ImageView) itemView.findViewById(R.id.item_praise_avatar);
            nameView = (TextView) itemView.findViewById(R.id.item_praise_name);
            crystalIconView = (ImageView) itemView.findViewById(R.id.item_praise_crystal_num_iv);
            crystalCountView = (TextView) itemView.findViewById(R.id.item_praise_crystal_num_tv);
        }

        /**
         * Matches the logged-in student id to this row's id, ignoring case, and only when someone
         * is logged in.
         */
        boolean isSelf(PraiseListResult.Student item) {
            return AccountManager.getInstance().hasUserLogined() && AccountManager.getInstance().getLoginStudentId().equalsIgnoreCase(item.getStudentId());
        }

        void setPosition(int position) {
            this.position = position;
        }

        void render() {
            // When showPoints is true the icon is public_point_part, otherwise it is
            // public_point_total. It is reset on each render because rows are recycled.
            crystalIconView.setImageResource(showPoints?R.drawable.public_point_part:R.drawable.public_point_total);
            PraiseListResult.Student student = students.get(position);
            rankView.setText(String.valueOf(student.getRank()==0?"-":student.getRank()));

            // The avatar is requested at the pixel size of the dp_100 dimension for the current
            // screen density.
            imageLoader.displayUrlResized(student.getPortrait(), activity.getResources().getDimensionPixelSize(R.dimen.dp_100), avatarView, ImageLoader.avatarOptions);
            nameView.setText(student.getStudentName());
            // num is shown as plain decimal text beside the icon.
            crystalCountView.setText(String.valueOf(student.getNum()));

            // Both rank and name take the self colour for the logged-in student and the other
            // colour for everyone else.
            rankView.setTextColor(isSelf(student)?selfColor:otherColor);
            nameView.setTextColor(isSelf(student)?selfColor:otherColor);
        }
    }
}
