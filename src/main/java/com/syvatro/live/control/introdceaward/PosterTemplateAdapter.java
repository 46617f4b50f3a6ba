/*
 * Binds a list of poster beans to RecyclerView rows, loading each cover through ImageLoader and
 * showing the check views only on the row whose index equals selectedPosition. A tap, handled in
 * the view holder, moves selectedPosition, asks the adapter to rebind the old and new rows, and
 * then reports the chosen poster to the listener given to setOnTemplateSelectedListener. Row
 * margins are worked out again on every bind from the row index and the list size.
 */
package com.syvatro.live.control.introdceaward;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syvatro.live.player.adapter.BaseListAdapter;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.domain.response.PosterListResp;
import com.evdeto.wx.R;

import java.util.List;

public class PosterTemplateAdapter extends RecyclerView.Adapter<PosterTemplateAdapter.TemplateViewHolder> {
    private List<PosterListResp.PosterListBean> posters;
    private final ImageLoader imageLoader;
    /**
     * Index of the checked row. It starts at 0, so the first poster appears checked before any
     * tap, and only the click handler in TemplateViewHolder changes it.
     */
    private int selectedPosition = 0;
    /**
     * Pixel size of the dp_36 dimension, used only as the leading margin of the first row when the
     * list has four or fewer posters; itemPaddingEnd (dp_16) supplies every other margin.
     */
    private final int itemPaddingStart;
    private final int itemPaddingEnd;
    private BaseListAdapter.OnItemClickListener<PosterListResp.PosterListBean> onTemplateSelectedListener;

    public PosterTemplateAdapter(Context context, List<PosterListResp.PosterListBean> posters) {
        imageLoader = ImageLoader.withContext(context);
        this.posters = posters;
        itemPaddingStart = context.getResources().getDimensionPixelSize(R.dimen.dp_36);
        itemPaddingEnd = context.getResources().getDimensionPixelSize(R.dimen.dp_16);
    }

    @Override
    public int getItemCount() {
        return posters.size();
    }

    @Override
    public void onBindViewHolder(@NonNull TemplateViewHolder holder, int position) {
        // Both check views follow selectedPosition on every bind, so a recycled row that was
        // checked is cleared again.
        holder.checkBackground.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
        holder.checkIcon.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
        imageLoader.displayUrl(posters.get(position).getCover_url(), holder.coverImage, ImageLoader.loadingOptions);

        // Every branch sets both margins because holders are recycled and would otherwise keep an
        // earlier row's values. With 3 posters the start margins are 36, 16 and 16 and all end
        // margins are 0; with 6 posters every start is 16 and only the last row also gets an end
        // margin of 16.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        if (position == 0 && posters.size() <= 4) {
            layoutParams.setMarginStart(itemPaddingStart);
            layoutParams.setMarginEnd(0);
        } else if (posters.size() > 4 && position == posters.size() - 1) {
            layoutParams.setMarginStart(itemPaddingEnd);
            layoutParams.setMarginEnd(itemPaddingEnd);
        } else {
            layoutParams.setMarginStart(itemPaddingEnd);
            layoutParams.setMarginEnd(0);
        }
        holder.itemView.setLayoutParams(layoutParams);
    }

    @NonNull
    @Override
    public TemplateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_poster_template, parent, false);
        return new TemplateViewHolder(view);
    }

    public void setOnTemplateSelectedListener(BaseListAdapter.OnItemClickListener<PosterListResp.PosterListBean> l) {
        onTemplateSelectedListener = l;
    }

    /*----------------- ViewHolder --------------------*/
    class TemplateViewHolder extends RecyclerView.ViewHolder {
        private final View checkIcon;
        private final View checkBackground;
        private final ImageView coverImage;

        public TemplateViewHolder(@NonNull View itemView) {
            super(itemView);
            checkIcon = itemView.findViewById(R.id.item_poster_check_iv);
            checkBackground = itemView.findViewById(R.id.item_poster_check_bg);
            coverImage = itemView.findViewById(R.id.item_poster_template_iv);

            itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // Nothing happens when the tapped row is already selected, so the listener
                    // fires only on a change.
                    if (selectedPosition != getLayoutPosition()) {
                        int oldPosition = selectedPosition;
                        selectedPosition = getLayoutPosition();

                        // The old row is rebound to hide its check views and the new row to show
                        // them.
                        notifyItemChanged(oldPosition);
                        notifyItemChanged(getLayoutPosition());

                        if (onTemplateSelectedListener != null) {
                            onTemplateSelectedListener.onItemClick(getLayoutPosition(), posters.get(getLayoutPosition()));
                        }
                    }
                }
            });
        }
    }
}
