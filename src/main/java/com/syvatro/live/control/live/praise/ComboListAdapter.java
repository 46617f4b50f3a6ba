/*
 * Shows students whose consecutive-correct count is above one, one row each with rank, avatar,
 * name, a combo label and a tiered badge. setData filters the caller's list into the adapter's own
 * list and notifies the list view. getView inflates or reuses a row, keeps a ComboViewHolder in
 * the view's tag, sets its position and calls render, which reads the student at that index from
 * the same list. The two text colours are resolved once in the constructor and reused on every
 * render to mark the logged-in student.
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

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.common.widget.ComboLabelView;
import com.syvatro.live.domain.live.praise.ComboListResult;
import com.syvatro.live.domain.user.AccountManager;
import com.evdeto.wx.R;

import java.util.ArrayList;
import java.util.List;

public class ComboListAdapter extends BaseAdapter {
    /**
     * The adapter owns this list: it is created here and only cleared and refilled by setData, so
     * later changes to the caller's list do not reach it.
     */
    private List<ComboListResult.Student> items = new ArrayList<>();
    private Activity activity;
    private ImageLoader imageLoader;
    private int selfColor;
    private int otherColor;

    public ComboListAdapter(Activity activity) {
        this.activity = activity;
        imageLoader = ImageLoader.withActivity(activity);

        Resources resources = activity.getResources();
        selfColor = resources.getColor(R.color.item_praise_text_color_me);
        otherColor = resources.getColor(R.color.item_praise_text_color_other);
    }

    /**
     * The data argument must be non-null, because the for-each loop dereferences it. Clearing
     * first makes each call replace the rows rather than append to them. For example, counts [1,
     * 3, 0, 5] keep only the students with 3 and 5.
     */
    public void setData(List<ComboListResult.Student> data) {
        items.clear();
        for (ComboListResult.Student student:data) {
            // 只显示连续答对次数大于1的
            if (student.getContinue_true_num()>1) {
                items.add(student);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items==null?0:items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the student, so callers of getItem get an Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ComboViewHolder viewHolder;
        // A null convertView means no row is available for reuse. A recycled row already carries
        // its holder in the tag, so the findViewById lookups run only once per inflated row.
        if (convertView==null) {
            convertView =  LayoutInflater.from(parent.getContext()).inflate(R.layout.item_combo, parent, false);

            viewHolder = new ComboViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ComboViewHolder) convertView.getTag();
        }
        viewHolder.setPosition(position);
        viewHolder.render();
        return convertView;
    }

    class ComboViewHolder {
        TextView rankView;
        ImageView avatarView;
        TextView nameView;
        ComboLabelView crystalView;
        ImageView levelBadgeView;

        int position;
        View itemView;

        private int comboCount;

        public ComboViewHolder(View itemView) {
            this.itemView = itemView;
            rankView = (TextView) itemView.findViewById(R.id.item_combo_ranking);
            avatarView = (ImageView) itemView.findViewById(R.id.item_combo_avatar);
            nameView = (TextView) itemView.findViewById(R.id.item_combo_name);
            crystalView = (ComboLabelView) itemView.findViewById(R.id.item_combo_crystal_num_iv);
            levelBadgeView = (ImageView)itemView.findViewById(R.id.item_combo_avatar_label);

        }


        /**
         * Only counts as self when a user is logged in, and the ids are compared ignoring case.
         */
        boolean isSelf(ComboListResult.Student item) {
            return AccountManager.getInstance().hasUserLogined() && AccountManager.getInstance().getLoginStudentId().equalsIgnoreCase(item.getStudent_id());
        }

        void setPosition(int position) {
            this.position = position;
        }

        /**
         * Every field is rebound on each call, because a recycled row still shows whatever its
         * previous student set.
         */
        void render() {
            ComboListResult.Student student = items.get(position);
            comboCount = student.getContinue_true_num();

            // setData drops counts of 1 or less, so rows reaching here normally take the else
            // branch. This branch hides the whole row for any count under 2.
            if (student.getContinue_true_num()<2) {
                itemView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(itemView, View.GONE);
                crystalView.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(crystalView, View.INVISIBLE);
                levelBadgeView.setVisibility(View.INVISIBLE);
            }else {
                itemView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(itemView, View.VISIBLE);

                crystalView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(crystalView, View.VISIBLE);
                crystalView.setCombo(comboCount,student.isNumOne());

                levelBadgeView.setVisibility(View.VISIBLE);
                // The badge tiers are 2–3, 4–6, 7–9, 10–14, 15–19 and 20 or more. For example, a
                // count of 8 fails the first two tests and selects the level-3 drawable.
                if(comboCount>=2 && comboCount<4){
                    levelBadgeView.setImageResource(R.drawable.correct_avatardco_level1);
                }else if(comboCount>=4 && comboCount<7){
                    levelBadgeView.setImageResource(R.drawable.correct_avatardco_level2);
                }else if(comboCount>=7 && comboCount<10){
                    levelBadgeView.setImageResource(R.drawable.correct_avatardco_level3);
                }else if(comboCount>=10 && comboCount<15){
                    levelBadgeView.setImageResource(R.drawable.correct_avatardco_level4);
                }else if(comboCount>=15 && comboCount<20){
                    levelBadgeView.setImageResource(R.drawable.correct_avatardco_level5);
                }else {
                    levelBadgeView.setImageResource(R.drawable.correct_avatardco_level6);
                }
            }

            // A rank of 0 displays as "-", and any other rank displays as its number.
            rankView.setText(String.valueOf(student.getRank()==0?"-":student.getRank()));

            imageLoader.displayUrl(student.getPortrait(), avatarView, ImageLoader.avatarOptions);
            nameView.setText(student.getStudent_name());

            // The same isSelf result colours both rank and name, so the logged-in student's row
            // stands out in both places.
            rankView.setTextColor(isSelf(student)?selfColor:otherColor);
            nameView.setTextColor(isSelf(student)?selfColor:otherColor);
        }
    }
}
