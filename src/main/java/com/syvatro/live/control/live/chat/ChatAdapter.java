/*
 * Shows live-class chat in a RecyclerView, drawing each ChatMessageWrapper as one of five row
 * kinds: incoming chat, own chat, plain tip, point tip or box tip. addMessage appends every
 * wrapper to the full list and also to a filtered list when it comes from the teacher or is the
 * user's own chat message. filterMode picks which list getItemCount, getItemViewType and every
 * bind method read, so all positions refer to that active list. getItemViewType picks an index
 * into itemLayouts, onCreateViewHolder inflates that layout into the matching holder, and
 * onBindViewHolder sends the holder to its bind method by its class.
 */
package com.syvatro.live.control.live.chat;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.common.widget.ComboLabelView;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.imageview.round.RoundedImageView;
import com.syvatro.live.domain.im.MvpStudent;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.util.DateUtil;
import com.syvatro.xhwx.comm.util.DisplayUtils;
import com.evdeto.wx.R;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter {

    private Context context;
    private SessionTypeEnum sessionType;
    private String sessionId;
    private ImageLoader imageLoader;
    /**
     * Full history in arrival order, capped at 5000 entries by addMessage; read only while
     * filterMode is false.
     */
    private List<ChatMessageWrapper> messages;
    /**
     * Subset of messages holding teacher and own-chat entries, with its own 5000-entry cap; read
     * only while filterMode is true.
     */
    private List<ChatMessageWrapper> filteredMessages = new ArrayList<>();
    private ItemClickListener itemClickListener;
    /**
     * Chooses the teacher name format in bindChatHolder: 0 and 1 each have their own string, and
     * any other value uses the third.
     */
    private int chatType;
    private String teacherAccount;
    /**
     * Switches getMessage and getItemCount between filteredMessages and messages, so view types,
     * time headers and click positions all follow it.
     */
    private boolean filterMode;
    /**
     * Extra bottom padding given only to the last row in onBindViewHolder.
     */
    private int bottomPadding;
    /**
     * Maximum bubble width, set on each ChatViewHolder's contentText when the holder is built.
     */
    private int maxContentWidth;
    /**
     * Pixel size the avatar URL is resized to before it is displayed.
     */
    private int avatarSize;
    private int meTextColor, othersTextColor, teacherTextColor, mvpTextColor;
    private String liveType;

    /**
     * Indexed directly by view type: 0 incoming chat, 1 own chat, 2 plain tip, 3 point tip, 4 box
     * tip, so the order must match getItemViewType and onCreateViewHolder.
     */
    private static int[] itemLayouts = new int[]{
            R.layout.item_chat_left, R.layout.item_chat_right, R.layout.item_chat_center,R.layout.item_chat_xpoint_tips,
            R.layout.item_chat_box_tips
    };

    /**
     * Never null after construction or setMvpStudents, because a null argument is replaced by an
     * empty list; isMvpStudent scans it linearly.
     */
    private List<MvpStudent> mvpStudents;

    /**
     * Called from the send-error icon of a chat row with that row's IMMessage and its layout
     * position.
     */
    interface ItemClickListener {
        void onMessageClick(IMMessage message, int position);
    }

    /**
     * All colors, sizes and the content width are read once here, so later theme or screen changes
     * are not picked up by this instance.
     */
    public ChatAdapter(Context context
            , SessionTypeEnum sessionTypeEnum
            , String sessionId,
                       String teacherAccount,
                       int chatType, List<MvpStudent> mvpStudents, String liveType,
                       ItemClickListener itemClickListener) {
        this.context = context;
        this.imageLoader = ImageLoader.withContext(context);
        this.sessionType = sessionTypeEnum;
        this.sessionId = sessionId;
        // A null teacher account becomes an empty string so that teacherAccount.equals(...) in
        // bind and addMessage never runs on null.
        if (teacherAccount != null)
            this.teacherAccount = teacherAccount;
        else
            this.teacherAccount = "";
        this.chatType = chatType;
        this.messages = new ArrayList<>();
        this.mvpStudents = mvpStudents;
        this.liveType = liveType;
        if (mvpStudents == null) {
            this.mvpStudents = new ArrayList<>();
        }
        this.itemClickListener = itemClickListener;
        Resources resources = context.getResources();
        bottomPadding = resources.getDimensionPixelSize(R.dimen.dp_16);
        // Bubbles may take 61% of the screen width, truncated to int: a 1080 px screen gives 1080
        // * 0.61 = 658.8, stored as 658.
        maxContentWidth = (int) (DisplayUtils.getScreenWidth(context) * 0.61f);
        avatarSize = resources.getDimensionPixelSize(R.dimen.dp_100);
        meTextColor = ContextCompat.getColor(context, R.color.bubble_me_text_color);
        othersTextColor = ContextCompat.getColor(context, R.color.bubble_others_text_color);
        teacherTextColor = ContextCompat.getColor(context, R.color.bubble_teacher_text_color);
        mvpTextColor = ContextCompat.getColor(context, R.color.bubble_mvp_text_color);


    }

    /**
     * Single access point for position lookups, so every caller indexes the list that filterMode
     * currently selects.
     */
    private ChatMessageWrapper getMessage(int position) {
        if (filterMode) {
            return filteredMessages.get(position);
        } else {
            return this.messages.get(position);
        }
    }

    /**
     * Returns false for a null or empty id without scanning; otherwise it is true only if some
     * MvpStudent has an equal student id.
     */
    private boolean isMvpStudent(String studentId) {

        if (TextUtils.isEmpty(studentId)) {
            return false;
        }

        int size = mvpStudents.size();
        for (int i = 0; i < size; i++) {
            if (studentId.equals(mvpStudents.get(i).getStudentId())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Requires a logged-in user, then counts a message as the user's own if the SDK marks it
     * outgoing or its sender account equals the logged-in student id.
     */
    private boolean isSelfMessage(IMMessage message) {
        return AccountManager.getInstance().hasUserLogined()
                && (message.getDirect() == MsgDirectionEnum.Out
                || AccountManager.getInstance().getLoginStudentId().equals(message.getFromAccount()));
    }

    /**
     * Hides both views below level 2; otherwise shows the label and picks an icon band: 2–3, 4–6,
     * 7–9, 10–14, 15–19, and 20 or more. For example, level 5 falls in the 4–6 band and uses the
     * second icon.
     */
    private void updateComboLevel(int level, ComboLabelView levelView, ImageView levelIconView, boolean isNumOne) {
        if (level < 2) {
            levelView.setVisibility(View.GONE);
            levelIconView.setVisibility(View.GONE);
        } else {
            levelView.setVisibility(View.VISIBLE);
            levelIconView.setVisibility(View.VISIBLE);
            levelView.setCombo(level, isNumOne);
            if (level >= 2 && level < 4) {
                levelIconView.setImageResource(R.drawable.correct_avatardco_level1);
            } else if (level >= 4 && level < 7) {
                levelIconView.setImageResource(R.drawable.correct_avatardco_level2);
            } else if (level >= 7 && level < 10) {
                levelIconView.setImageResource(R.drawable.correct_avatardco_level3);
            } else if (level >= 10 && level < 15) {
                levelIconView.setImageResource(R.drawable.correct_avatardco_level4);
            } else if (level >= 15 && level < 20) {
                levelIconView.setImageResource(R.drawable.correct_avatardco_level5);
            } else {
                levelIconView.setImageResource(R.drawable.correct_avatardco_level6);
            }
        }
    }

    /**
     * Box tip row: label as name, priority as the number, and the read flag chooses the
     * highlighted background and best icon over the plain ones.
     */
    private void bindBoxHolder(BoxViewHolder boxHolder, int position) {
        ChatMessageWrapper message = getMessage(position);
        // The first row always gets a time header, and its top spacer shows only when liveType
        // equals the literal compared here.
        if (position == 0) {
            //首部
            boxHolder.marginTopView.setVisibility("zhibo".equals(liveType)?View.VISIBLE:View.GONE);
            boxHolder.timeLayout.setVisibility(View.VISIBLE);
            boxHolder.timeText.setText(DateUtil.formatChatTimeMillis(context, message.getTime()));
        } else {
            // Holders are recycled, so the spacer must be hidden again for non-first rows.
            boxHolder.marginTopView.setVisibility(View.GONE);
            // 与上条消息时间相减，超过180秒显示时间
            if (message.getTime() - getMessage(position - 1).getTime() >= 180 * 1000) {
                boxHolder.timeLayout.setVisibility(View.VISIBLE);
                boxHolder.timeText.setText(DateUtil.formatChatTimeMillis(context, message.getTime()));
            } else {
                boxHolder.timeLayout.setVisibility(View.GONE);
            }
        }

        boxHolder.nameText.setText(message.getLabel());
        boxHolder.numText.setText(String.valueOf(message.getPriority()));
        if (message.isRead()) {
            boxHolder.boxTextView.setBackgroundResource(R.drawable.bg_chat_room_box_best);
            boxHolder.bestImage.setVisibility(View.VISIBLE);
        } else {
            boxHolder.boxTextView.setBackgroundResource(R.drawable.bg_chat_room_center);
            boxHolder.bestImage.setVisibility(View.GONE);
        }
    }

    /**
     * Chat row: time header rule, then avatar, combo badge, name and bubble style by sender kind
     * (self, teacher, other), then content text and send state.
     */
    private void bindChatHolder(ChatViewHolder chatHolder, int position) {
        ChatMessageWrapper message = getMessage(position);
        String content = message.getMessage().getContent();
        if (position == 0) {
            //首部
            chatHolder.marginTopView.setVisibility("zhibo".equals(liveType)?View.VISIBLE:View.GONE);
            chatHolder.timeLayout.setVisibility(View.VISIBLE);
            chatHolder.timeText.setText(DateUtil.formatChatTimeMillis(context, message.getTime()));
        } else {
            chatHolder.marginTopView.setVisibility(View.GONE);
            // 与上条消息时间相减，超过180秒显示时间
            if (message.getTime() - getMessage(position - 1).getTime() >= 180 * 1000) {
                chatHolder.timeLayout.setVisibility(View.VISIBLE);
                chatHolder.timeText.setText(DateUtil.formatChatTimeMillis(context, message.getTime()));
            } else {
                chatHolder.timeLayout.setVisibility(View.GONE);
            }
        }

        // Own messages use the logged-in student's stored avatar and options rather than the
        // portrait carried in the message extra.
        if (isSelfMessage(message.getMessage())) {
            // 自己的消息，使用当前帐号信息
            imageLoader.displayUrlResized(AccountManager.getInstance().getLoginStudent().getUserUrl(), avatarSize, chatHolder.avatarView,
                    AccountManager.getInstance().getLoginStudent().getDisplayImageOptions());
        } else {
            imageLoader.displayUrlResized(message.getExtra().getPortrait(), avatarSize, chatHolder.avatarView, ImageLoader.avatarOptions);
        }

        //头像框,头像上面显示COMBO
        chatHolder.comboLabel.setVisibility(View.GONE);
        // Badges are cleared first because recycled holders may still show a previous row's badge;
        // only the self and other-student branches turn them back on.
        chatHolder.avatarLevelView.setVisibility(View.GONE);
        if (isSelfMessage(message.getMessage())) {
            updateComboLevel(message.getExtra().getContinueTrueNum(), chatHolder.comboLabel, chatHolder.avatarLevelView, message.getExtra().isNumOne());
            chatHolder.nameText.setText(AccountManager.getInstance().getLoginStudent().getName());
            if (isMvpStudent(AccountManager.getInstance().getLoginStudent().getId())) {
                chatHolder.contentText.setBackgroundResource(R.drawable.mvp_me);
                chatHolder.contentText.setTextColor(mvpTextColor);
                chatHolder.avatarView.setBorderColor(mvpTextColor);
                chatHolder.mvpIcon.setVisibility(View.VISIBLE);
            } else {
                chatHolder.contentText.setBackgroundResource(R.drawable.bubble_me);
                chatHolder.contentText.setTextColor(meTextColor);
                chatHolder.avatarView.setBorderColor(teacherTextColor);
                chatHolder.mvpIcon.setVisibility(View.GONE);
            }

        } else if (teacherAccount.equals(message.getMessage().getFromAccount())) {
            if (chatType == 0) {
                //大班课
                chatHolder.nameText.setText(String.format(context.getString(R.string.chat_main_teacher_name), message.getExtra().getName()));
            } else if (1 == chatType) {
                //辅导老师
                chatHolder.nameText.setText(context.getString(R.string.chat_counselor_teacher_name));
            } else {
                //直播课
                chatHolder.nameText.setText(String.format(context.getString(R.string.chat_zboo_teacher_name), message.getExtra().getName()));
            }
            chatHolder.contentText.setBackgroundResource(R.drawable.bubble_teacher);
            chatHolder.contentText.setTextColor(teacherTextColor);
            chatHolder.avatarView.setBorderColor(teacherTextColor);
            chatHolder.avatarView.setBorderWidth(R.dimen.dp_0_5);
            chatHolder.mvpIcon.setVisibility(View.GONE);
        } else {
            //头像框,头像上面显示COMBO
            updateComboLevel(message.getExtra().getContinueTrueNum(), chatHolder.comboLabel, chatHolder.avatarLevelView, message.getExtra().isNumOne());

            chatHolder.nameText.setText(message.getExtra().getName());
            if (isMvpStudent(message.getExtra().getId())) {
                chatHolder.contentText.setBackgroundResource(R.drawable.mvp_others);
                chatHolder.contentText.setTextColor(mvpTextColor);
                chatHolder.avatarView.setBorderColor(mvpTextColor);
                chatHolder.mvpIcon.setVisibility(View.VISIBLE);
            } else {
                chatHolder.contentText.setBackgroundResource(R.drawable.bubble_others);
                chatHolder.contentText.setTextColor(othersTextColor);
                chatHolder.avatarView.setBorderColor(teacherTextColor);
                chatHolder.mvpIcon.setVisibility(View.GONE);
            }
        }
        chatHolder.contentText.setText(content);
        // The state views exist only in layouts that contain them, so rows whose layout lacks them
        // skip send-state display.
        if (chatHolder.stateLayout != null) {
            // Sending shows the progress view, failure shows the error icon (which is the click
            // target for the listener), and any other status keeps the area INVISIBLE so it still
            // takes up space.
            if (message.getMessage().getStatus() == MsgStatusEnum.sending) {
                // 正在发送
                chatHolder.stateLayout.setVisibility(View.VISIBLE);
                chatHolder.stateErrorImage.setVisibility(View.GONE);
                chatHolder.stateSendingProgress.setVisibility(View.VISIBLE);
            } else if (message.getMessage().getStatus() == MsgStatusEnum.fail) {
                // 发送失败
                chatHolder.stateLayout.setVisibility(View.VISIBLE);
                chatHolder.stateErrorImage.setVisibility(View.VISIBLE);
                chatHolder.stateSendingProgress.setVisibility(View.GONE);
            } else {
                // 成功或滞空
                chatHolder.stateLayout.setVisibility(View.INVISIBLE);
                chatHolder.stateErrorImage.setVisibility(View.GONE);
                chatHolder.stateSendingProgress.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Plain tip row: same time header rule as the other rows, then the wrapper's label as the
     * text.
     */
    private void bindTipsHolder(TipsViewHolder tipsHolder, int position) {
        ChatMessageWrapper message = getMessage(position);
        if (position == 0) {
            //首部
            tipsHolder.marginTopView.setVisibility("zhibo".equals(liveType)?View.VISIBLE:View.GONE);
            tipsHolder.timeLayout.setVisibility(View.VISIBLE);
            tipsHolder.timeText.setText(DateUtil.formatChatTimeMillis(context, message.getTime()));
        } else {
            tipsHolder.marginTopView.setVisibility(View.GONE);
            // 与上条消息时间相减，超过180秒显示时间
            if (message.getTime() - getMessage(position - 1).getTime() >= 180 * 1000) {
                tipsHolder.timeLayout.setVisibility(View.VISIBLE);
                tipsHolder.timeText.setText(DateUtil.formatChatTimeMillis(context, message.getTime()));
            } else {
                tipsHolder.timeLayout.setVisibility(View.GONE);
            }
        }
        tipsHolder.tipsText.setText(message.getLabel());
    }

    /**
     * Point tip row: same time header rule, with the label shown in the point tip text view.
     */
    private void bindPointTipsHolder(PointTipsViewHolder pointTipsHolder, int position) {
        ChatMessageWrapper message = getMessage(position);
        if (position == 0) {
            //首部
            pointTipsHolder.marginTopView.setVisibility("zhibo".equals(liveType)?View.VISIBLE:View.GONE);
            pointTipsHolder.timeLayout.setVisibility(View.VISIBLE);
            pointTipsHolder.timeText.setText(DateUtil.formatChatTimeMillis(context, message.getTime()));
        } else {
            pointTipsHolder.marginTopView.setVisibility(View.GONE);
            // 与上条消息时间相减，超过180秒显示时间
            if (message.getTime() - getMessage(position - 1).getTime() >= 180 * 1000) {
                pointTipsHolder.timeLayout.setVisibility(View.VISIBLE);
                pointTipsHolder.timeText.setText(DateUtil.formatChatTimeMillis(context, message.getTime()));
            } else {
                pointTipsHolder.timeLayout.setVisibility(View.GONE);
            }
        }
        pointTipsHolder.pointTipsText.setText(message.getLabel());
    }

    @Override
    public int getItemCount() {
        if (filterMode) {
            return filteredMessages.size();
        } else {
            return messages.size();
        }
    }

    /**
     * Maps wrapper type to layout index: type 2 gives 3, type 3 gives 4, type 0 gives 1 for own
     * messages and 0 otherwise, and any other type falls back to 2 (plain tip).
     */
    @Override
    public int getItemViewType(int position) {
        ChatMessageWrapper message = getMessage(position);
        int viewType;
        switch (message.getType()) {
            case 2:
                viewType = 3;
                break;
            case 3:
                viewType = 4;
                break;
            default:
                viewType = 2;
                break;
        }
        if (message.getType() == 0) {
            viewType = isSelfMessage(message.getMessage()) ? 1 : 0;
        }
        return viewType;
    }

    /**
     * Does not notify observers; the caller has to refresh the view after adding.
     */
    public void addMessage(ChatMessageWrapper message) {
        messages.add(message);

        // At most one entry is added per call, so removing the oldest once keeps the list at 5000:
        // the 5001st add drops index 0.
        if (messages.size() > 5000) {
            messages.remove(0);
        }

        // Goes into the filtered list if its IMMessage is from the teacher account (any wrapper
        // type), or if it is a type 0 chat message sent by the user.
        if ((message.getMessage() != null && message.getMessage().getFromAccount() != null && teacherAccount.equals(message.getMessage().getFromAccount()))
                || (message.getType() == 0 && isSelfMessage(message.getMessage()))) {
            filteredMessages.add(message);

            if (filteredMessages.size() > 5000) {
                filteredMessages.remove(0);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Dispatches on holder class rather than view type; view types 0 and 1 both produce
        // ChatViewHolder.
        if (viewHolder instanceof TipsViewHolder) {
            bindTipsHolder((TipsViewHolder) viewHolder, position);
        } else if(viewHolder instanceof PointTipsViewHolder){
            bindPointTipsHolder((PointTipsViewHolder)viewHolder,position);
        } else if(viewHolder instanceof BoxViewHolder){
            bindBoxHolder((BoxViewHolder)viewHolder,position);
        } else if (viewHolder instanceof ChatViewHolder) {
            bindChatHolder((ChatViewHolder) viewHolder, position);
        }
        //底部
        if (position == getItemCount() - 1) {
            viewHolder.itemView.setPadding(viewHolder.itemView.getPaddingLeft(), viewHolder.itemView.getPaddingTop(), viewHolder.itemView.getPaddingRight(), bottomPadding);
        } else {
            viewHolder.itemView.setPadding(viewHolder.itemView.getPaddingLeft(), viewHolder.itemView.getPaddingTop(), viewHolder.itemView.getPaddingRight(), 0);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == 2) {
            view = LayoutInflater.from(context).inflate(itemLayouts[viewType], parent, false);
            TipsViewHolder holder = new TipsViewHolder(view);
            return holder;
        } else if(viewType==3){
            view = LayoutInflater.from(context).inflate(itemLayouts[viewType], parent, false);
            PointTipsViewHolder holder = new PointTipsViewHolder(view);
            return holder;
        } else if(viewType==4){
            view = LayoutInflater.from(context).inflate(itemLayouts[viewType], parent, false);
            BoxViewHolder holder = new BoxViewHolder(view);
            return holder;
        } else {
            view = LayoutInflater.from(context).inflate(itemLayouts[viewType], parent, false);
            ChatViewHolder holder = new ChatViewHolder(view);
            return holder;
        }
    }


    public boolean isFilterMode() {
        return filterMode;
    }

    /**
     * Only swaps the backing list and does not notify observers, so the caller must refresh after
     * calling it.
     */
    public void setFilterMode(boolean filterMode) {
        this.filterMode = filterMode;
    }

    /**
     * Holder for plain tip rows; its view lookups depend on the ids in the center layout.
     */
    private class TipsViewHolder extends RecyclerView.ViewHolder {

        View marginTopView;
        View timeLayout;
        TextView timeText;
        TextView tipsText;

        public TipsViewHolder(@NonNull View itemView) {
            super(itemView);
            marginTopView = itemView.findViewById(R.id.first_margin_top_view);
            timeLayout = itemView.findViewById(R.id.item_chat_time_layout);
            timeText = (TextView) itemView.findViewById(R.id.item_chat_time_textview);
            tipsText = (TextView) itemView.findViewById(R.id.item_chat_tips_textview);
        }
    }

    private class PointTipsViewHolder extends RecyclerView.ViewHolder {
        View marginTopView;
        View timeLayout;
        TextView timeText;
        TextView pointTipsText;

        public PointTipsViewHolder(@NonNull View itemView) {
            super(itemView);
            marginTopView = itemView.findViewById(R.id.first_margin_top_view);
            timeLayout = itemView.findViewById(R.id.item_chat_time_layout);
            timeText = (TextView) itemView.findViewById(R.id.item_chat_time_textview);
            pointTipsText = (TextView) itemView.findViewById(R.id.item_chat_point_tips_textview);
        }
    }

    /**
     * Holder for both chat layouts; it caps bubble width and, when a state area exists, wires the
     * error icon to the click listener.
     */
    private class ChatViewHolder extends RecyclerView.ViewHolder {

        View marginTopView;
        View timeLayout;
        TextView timeText;
        RoundedImageView avatarView;
        ImageView avatarLevelView;
        TextView nameText;
        TextView contentText;
        ImageView mvpIcon;
        ComboLabelView comboLabel;
        View stateLayout;
        ImageView stateErrorImage;
        View stateSendingProgress;

        public ChatViewHolder(@NonNull View itemView) {
            super(itemView);
            marginTopView = itemView.findViewById(R.id.first_margin_top_view);
            timeLayout = itemView.findViewById(R.id.item_chat_time_layout);
            timeText = (TextView) itemView.findViewById(R.id.item_chat_time_textview);
            avatarView = (RoundedImageView) itemView.findViewById(R.id.avatar_imageview);
            avatarLevelView = (ImageView) itemView.findViewById(R.id.avatar_imageview_level);
            nameText = (TextView) itemView.findViewById(R.id.item_chat_name_textview);
            contentText = (TextView) itemView.findViewById(R.id.item_chat_content_textview);
            mvpIcon = (ImageView) itemView.findViewById(R.id.item_chat_avatar_mvp);
            comboLabel = (ComboLabelView) itemView.findViewById(R.id.item_chat_avatar_combo);
            stateLayout = itemView.findViewById(R.id.item_chat_state_layout);
            stateErrorImage = (ImageView) itemView.findViewById(R.id.item_chat_state_error_imageview);
            stateSendingProgress = itemView.findViewById(R.id.item_chat_state_sending_progress);

            contentText.setMaxWidth(maxContentWidth);
            if (stateLayout != null) {
                // Clicks closer together than 250 ms are dropped; the message is looked up at the
                // current layout position in whichever list is active.
                stateErrorImage.setOnClickListener(new DebouncedClickListener(250L) {
                    @Override
                    public void onDebouncedClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onMessageClick(getAdapter()
                                    .getMessage(getLayoutPosition()).getMessage()
                                    , getLayoutPosition());
                        }
                    }
                });
            }
        }

        /**
         * Gives the click handler access to the outer adapter's getMessage.
         */
        final ChatAdapter getAdapter() {
            return ChatAdapter.this;
        }
    }

    /**
     * Holder for box tip rows, with a background view, name, number and best icon.
     */
    private class BoxViewHolder extends RecyclerView.ViewHolder {
        View marginTopView;
        View timeLayout;
        TextView timeText;
        View boxTextView;
        TextView nameText;
        TextView numText;
        ImageView bestImage;

        public BoxViewHolder(@NonNull View itemView) {
            super(itemView);
            marginTopView = itemView.findViewById(R.id.first_margin_top_view);
            timeLayout = itemView.findViewById(R.id.item_chat_time_layout);
            timeText = (TextView) itemView.findViewById(R.id.item_chat_time_textview);
            boxTextView = itemView.findViewById(R.id.item_chat_box_text_textview);
            nameText = (TextView) itemView.findViewById(R.id.item_chat_box_name_textview);
            numText = (TextView) itemView.findViewById(R.id.item_chat_box_num_textview);
            bestImage = (ImageView) itemView.findViewById(R.id.item_chat_box_best_image);

        }
    }

    /**
     * Replaces the MVP list used by later binds; a null argument becomes an empty list, and
     * existing rows keep their styling until rebound.
     */
    public void setMvpStudents(List<MvpStudent> mvpStudents) {
        this.mvpStudents = mvpStudents;
        if (mvpStudents == null) {
            this.mvpStudents = new ArrayList<>();
        }
    }
}
