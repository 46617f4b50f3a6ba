/*
 * setData rebuilds the row from a lecturer list: one fixed-size ImageView per lecturer, added left
 * to right, each loaded from the lecturer's portrait url through ImageLoader.
 */
package com.syvatro.live.control.discovery.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.domain.response.RecommendCurriculumListResp;
import com.syvatro.xhwx.comm.util.DisplayUtils;

import java.util.List;

/**
 * A row of the teachers' portraits of a recommended course.
 */
public class ImageLabelListLayout extends LinearLayout {

    public ImageLabelListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setData(List<RecommendCurriculumListResp.CurriculumlistBean.LecturerListBean> lecturers) {
        // Clearing first keeps repeated calls from stacking portraits; a null list leaves the row
        // empty.
        removeAllViews();
        if (lecturers == null) {
            return;
        }
        int size = DisplayUtils.dp2px(getContext(), 24);
        for (RecommendCurriculumListResp.CurriculumlistBean.LecturerListBean lecturer : lecturers) {
            ImageView portrait = new ImageView(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            // A quarter of the side: 24 dp gives a 6 dp gap after each portrait, the last one
            // included.
            lp.rightMargin = size / 4;
            addView(portrait, lp);
            ImageLoader.withView(this).displayUrl(lecturer.getPortrait(), portrait, null);
        }
    }
}
