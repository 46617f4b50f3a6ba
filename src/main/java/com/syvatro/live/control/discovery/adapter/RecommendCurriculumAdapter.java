/*
 * Renders recommended curricula, plus an optional "no more data" footer row. The fragment calls
 * setNoMoreData and addItems; shouldShowNoMore then adds one extra position, with view type 1,
 * after the last item. Curriculum rows show the subject, title, date range, lesson count, lecturer
 * portraits and pricing. bindPriceInfo picks the price label, badge, strike-through and countdown
 * from the market activity type. Tapping a row opens the item's detail URL in a web activity.
 */
package com.syvatro.live.control.discovery.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syvatro.live.common.activity.GetCodeWebActivity;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.textview.CountDownTextView;
import com.syvatro.live.control.discovery.NoMoreDataViewHolder;
import com.syvatro.live.control.discovery.widget.ImageLabelListLayout;
import com.syvatro.live.domain.response.RecommendCurriculumListResp;
import com.syvatro.live.player.adapter.BaseListAdapter;
import com.syvatro.live.util.DateUtil;
import com.syvatro.xhwx.comm.BaseApplication;
import com.evdeto.wx.R;

import java.text.NumberFormat;

/**
 * 推荐列表
 */

public class RecommendCurriculumAdapter extends BaseListAdapter<RecommendCurriculumListResp.CurriculumlistBean> {

    /**
     * The fragment sets this from each non-empty page; the footer also needs at least 3 items.
     */
    private boolean noMoreData;

    /**
     * Starts true, so the list counts as idle until the first scroll state change.
     */
    private boolean scrollIdle = true;

    public RecommendCurriculumAdapter(Context context) {
        super(context);
    }

    public void setNoMoreData(boolean noMoreData){
        this.noMoreData = noMoreData;
    }

    /**
     * For example, 2 items with noMoreData give no footer. 5 items give a footer at position 5 and
     * a row count of 6.
     */
    private boolean shouldShowNoMore(){
        return noMoreData && getItems().size() >= 3;
    }

    public void setScrollIdle(boolean scrollIdle) {
        this.scrollIdle = scrollIdle;
    }

    @Override
    public int getRealItemViewType(int position) {
        // The footer sits one past the last item, at the index equal to the item count.
        return shouldShowNoMore() && position == getItems().size()?1:0;
    }

    @Override
    public int getRealItemCount() {
        if(shouldShowNoMore()){
            return getItems().size() + 1;
        }
        return getItems().size();
    }

    @Override
    public void bindRealViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        // The type check skips footer holders, which have nothing to bind.
        if(viewHolder instanceof CurriculumViewHolder ) {
            // The top margin is set on every bind, so a recycled first-row view loses its dp_12
            // margin at other positions.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewHolder.itemView.getLayoutParams();
            params.topMargin = position == 0 ? getContext().getResources().getDimensionPixelSize(R.dimen.dp_12) : 0;
            RecommendCurriculumListResp.CurriculumlistBean listBean = getItems().get(position);
            CurriculumViewHolder holder = (CurriculumViewHolder) viewHolder;
            holder.subjectName.setText(listBean.getSubjectName());
            holder.title.setText(listBean.getTitle());
            // Start and end times are multiplied by the long literal 1000L, so the seconds become
            // milliseconds using long arithmetic.
            String subTitle = BaseApplication.getApplication().getResources().getString(R.string.discovery_recommend_subtitle2, DateUtil.getDateRangeText(listBean.getStart_time() * 1000L, listBean.getEnd_time() * 1000L),
                    listBean.getLesson_num());
            holder.subtitle.setText(subTitle);
            holder.teacherPortraits.setData(listBean.getLecturer_list());
            bindPriceInfo((CurriculumViewHolder) viewHolder, listBean);
        }
    }

    /**
     * Starts from defaults: the market price, the label "原价：", a struck-through original price,
     * and a hidden, cancelled countdown. The switch then adjusts these by activity type.
     */
    private void bindPriceInfo(CurriculumViewHolder holder, RecommendCurriculumListResp.CurriculumlistBean listBean){
        int flag = 0;
        String label = "原价：";
        Drawable drawable = null;
        String price;
        // Grouping is turned off, so for example 1234.5 formats as "1234.5" and not "1,234.5".
        NumberFormat numberFormat = NumberFormat.getInstance() ;
        numberFormat.setGroupingUsed(false);
        price = numberFormat.format(listBean.getMarket_info().getPrice());
        // OR adds the strike-through flag and keeps the paint's other flags.
        flag = holder.originalPrice.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG;
        holder.countdown.setVisibility(View.GONE);
        // Cancels any countdown left on a recycled holder before this row may start its own.
        holder.countdown.cancelCountDown();
        switch (listBean.getMarket_info().getActivity_type()){
            case 1:
//                单买
               label = "单买价：";
                drawable = BaseApplication.getApplication().getDrawable(R.drawable.discovery_course_label2_b);
                break;
            case 2:
//                限时折扣
                label = "原价：";
                drawable = BaseApplication.getApplication().getDrawable(R.drawable.discovery_course_label2_a);
                // When getDaysBetween, from now to the discount's end, reports fewer than 3 days,
                // the row shows a live countdown. The strike-through is removed and the label
                // becomes "后恢复原价：".
                if(DateUtil.getDaysBetween(System.currentTimeMillis(),listBean.getMarket_info().getEnd_time() * 1000L) < 3){
                    holder.countdown.setVisibility(View.VISIBLE);
                    // AND with the complement clears only the strike-through bit.
                    flag = holder.originalPrice.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG);
                    // The remaining time is the end time in milliseconds minus now, ticking every
                    // 1000 ms.
                    holder.countdown.startCountDown(listBean.getMarket_info().getEnd_time() * 1000L - System.currentTimeMillis(), 1000, new CountDownTextView.CountDownTextListener() {
                        @Override
                        public void onTick2(CountDownTextView countDownTextView, long millis) {
                            countDownTextView.setText(DateUtil.formatElapsed(millis));
                        }

                        @Override
                        public void onFinish2(CountDownTextView countDownTextView) {
                            countDownTextView.setText("");
                        }
                    });
                    label ="后恢复原价：";
                }
                break;
            case 3:
                label = "原价：";
                drawable = BaseApplication.getApplication().getDrawable(R.drawable.discovery_course_label2_d);
                break;
            case 4:
                label = "原价：";
                drawable = BaseApplication.getApplication().getDrawable(R.drawable.discovery_course_label2_c);
                break;
            // With no activity there is no badge, because the drawable stays null. The price comes
            // from the original price, and an original price of 0 shows "免费".
            case 0:
            default:

                //                   非折扣状态
                if(listBean.getOriginal_price() == 0){
                    price = "免费";
                }else{
                    price = numberFormat.format(listBean.getOriginal_price());
                }
                break;
        }
        // Hidden only when the original price is 0 and the activity type is 0. Unknown types that
        // fall into default still show it.
        holder.discountPriceLabel.setVisibility(listBean.getOriginal_price() == 0 && listBean.getMarket_info().getActivity_type() == 0?View.GONE:View.VISIBLE);
        holder.originalPriceLabel.setText(label);

        holder.originalPrice.setPaintFlags(flag);
        // Always written with a ¥ prefix, even when the layout around it is hidden below.
        holder.originalPrice.setText("¥" + numberFormat.format(listBean.getOriginal_price()));
        holder.price.setText(price);
        // && binds tighter than ||, so the row is hidden for type 0, or for type 3 when the market
        // price equals the original price. For example, type 3 with 99 and 99 is hidden, while 89
        // and 99 is shown.
        holder.originalPriceLayout.setVisibility(listBean.getMarket_info().getActivity_type() == 0 || listBean.getMarket_info().getActivity_type() == 3 && listBean.getMarket_info().getPrice() == listBean.getOriginal_price()?View.GONE:View.VISIBLE);
        holder.marketIcon.setImageDrawable(drawable);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder createRealViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Type 1 is the footer position reported by getRealItemViewType; every other type gets a
        // curriculum row.
        if(i == 1){
            return new NoMoreDataViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_no_more_data,viewGroup,false));
        } else {
            return new CurriculumViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recommend_curriculum, viewGroup, false));
        }
    }


    private class CurriculumViewHolder extends RecyclerView.ViewHolder {
        TextView subjectName;
        TextView title;
        TextView subtitle;
        ImageLabelListLayout teacherPortraits;
        ImageView marketIcon;
        TextView price;
        CountDownTextView countdown;
        TextView originalPrice;
        TextView originalPriceLabel;
        View originalPriceLayout;
        View discountPriceLabel;

        public CurriculumViewHolder(@NonNull View itemView) {
            super(itemView);
            subjectName = itemView.findViewById(R.id.recommend_subject_name);
            title = itemView.findViewById(R.id.recommend_curriculum_name);
            subtitle = itemView.findViewById(R.id.recommend_curriculum_subtitle);
            teacherPortraits = itemView.findViewById(R.id.recommend_teacher_portrait_ll);
            marketIcon = itemView.findViewById(R.id.recommend_market_info);
            price = itemView.findViewById(R.id.recommend_market_info_price);
            countdown = itemView.findViewById(R.id.recommend_discount_countdown);
            originalPrice = itemView.findViewById(R.id.recommend_original_price);
            originalPriceLabel = itemView.findViewById(R.id.recommend_original_price_label);
            originalPriceLayout = itemView.findViewById(R.id.recommend_original_price_ll);
            discountPriceLabel = itemView.findViewById(R.id.recommend_discount_price_label);
            itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // Only curriculum holders have this listener, so the footer position is never
                    // used as an item index.
                    GetCodeWebActivity.start(v.getContext(),getItems().get(getLayoutPosition()).getDetail_url());
                }
            });
        }
    }
}
