/*
 * Shows chat messages in a RecyclerView, dropping the oldest block once the list grows past a
 * bound, and tracks the send status of the user's own messages. Own messages are stored in
 * pendingIndexes by absolute index, meaning list position plus trimOffset, so the entries stay
 * valid after trims. updateMessageStatus maps an absolute index back to a position and refreshes
 * that row. Tapping a row's error icon moves the message to the end, marks it sending, shifts the
 * stored indexes and hands it to the OnResendListener.
 */
package com.syvatro.live.control.live.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.progress.circular.CircularProgressBar;
import com.syvatro.live.control.live.chat.ChatItem;
import com.syvatro.live.control.live.im.ImUser;
import com.evdeto.wx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天消息列表的Adapter
 */
public class ChatMessageAdapter extends RecyclerView.Adapter<ChatMessageAdapter.MessageViewHolder> {


    /**
     * 消息数量限制
     */
    private static final int MESSAGE_BOUND = 300;
    /**
     * 超出限制时一次移除的消息数
     */
    private static final int CHECK_POINT = 100;

    private Context context;
    private final ChatMessageSpanner formatter;
    /**
     * Receives messages whose resend was tapped; may be null, in which case the tap only updates
     * the list.
     */
    private final OnResendListener listener;

    /**
     * Count of messages dropped from the front by trims, raised by CHECK_POINT each time; adding
     * it to a list position gives the absolute index kept in pendingIndexes.
     */
    private int trimOffset = 0;
    /**
     * Own messages awaiting a send result, keyed by messageId, which is used as the message key.
     */
    private final Map<String, Integer> pendingIndexes = new HashMap<>();

    /**
     * Replaced by a new list on each trim.
     */
    List<ChatItem<ImUser>> messages
            = new ArrayList<>();

    public ChatMessageAdapter(Context context,OnResendListener listener){
        this.context = context;
        this.listener = listener;
        formatter = new ChatMessageSpanner(context);
    }


    @Override
    public int getItemCount() {
        return getMessageCount();
    }

    public void addMessage(ChatItem<ImUser> message){
        messages.add(message);
        if (messages.size()>MESSAGE_BOUND){
            // Example: the 301st message makes the size 301, so items from index 100 on are kept,
            // leaving 201, and trimOffset rises by 100; the whole list is refreshed because every
            // position shifted.
            messages = new ArrayList<>(messages.subList(CHECK_POINT,messages.size()));
            trimOffset+=CHECK_POINT;
            notifyDataSetChanged();
        }else {
            notifyItemInserted(getMessageCount()-1);
        }
        // Only own messages not marked IGNORE are tracked; the index is taken after any trim, so
        // the 301st message above, if own, is stored as 200 + 100 = 300.
        if (message.sender== ChatSenderType.FROM_ME&&message.sendStatus!= SendStatus.IGNORE){
            pendingIndexes.put(message.messageId,messages.size()-1+trimOffset);
        }
    }

    /**
     * Appends a batch under the same trim rule as addMessage but records no pending indexes, so
     * later statuses for these messages are not applied.
     */
    public void addMessages(List<ChatItem<ImUser>> messages){
        int oldSize = getMessageCount();
        this.messages.addAll(messages);
        if (this.messages.size()>MESSAGE_BOUND){
            this.messages = new ArrayList<>(this.messages.subList(CHECK_POINT,this.messages.size()));
            trimOffset+=CHECK_POINT;
            notifyDataSetChanged();
        }else {
            // The parameter shadows the field here, so the count is the number of added items,
            // starting at the old end.
            notifyItemRangeInserted(oldSize,messages.size());
        }

    }


    public int getMessageCount() {
        return messages.size();
    }

    public ChatItem<ImUser> getMessage(int position) {
        return messages.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull MessageViewHolder holder, int position) {
        ChatItem<ImUser> msg = getMessage(position);
        // The error icon, which doubles as the resend button, shows only on FAILURE; the spinner
        // shows only while SENDING.
        holder.errorIv.setVisibility(msg.sendStatus==SendStatus.FAILURE?View.VISIBLE:View.GONE);
        holder.loadingPb.setVisibility(msg.sendStatus==SendStatus.SENDING?View.VISIBLE:View.GONE);
        holder.contentTv.setText(formatter.buildMessage(msg));
    }

    @NonNull
    @Override
    public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MessageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_chat_msg,parent,false));
    }

    class MessageViewHolder extends RecyclerView.ViewHolder{

        private final ImageView errorIv;

        private final CircularProgressBar loadingPb;

        private final TextView contentTv;

        MessageViewHolder(@NonNull View itemView) {
            super(itemView);
            errorIv = itemView.findViewById(R.id.chat_send_error_iv);
            loadingPb = itemView.findViewById(R.id.chat_send_loading_pb);
            contentTv = itemView.findViewById(R.id.chat_msg_tv);

            //错误消息重发
            errorIv.setOnClickListener(new DebouncedClickListener(500L) {
                @Override
                public void onDebouncedClick(View v) {
                    final int pos = getLayoutPosition();
                    ChatItem<ImUser> resend = getMessage(pos);
                    resend.sendStatus=SendStatus.SENDING;
                    //移动位置
                    ChatItem<ImUser> target = messages.remove(pos);
                    messages.add(target);
                    // If the message was already last, nothing after it moved and no index needs
                    // shifting.
                    if (pos<messages.size()-1){
                        // Example: with trimOffset 100 and the tapped row at position 5, an entry
                        // holding 110 becomes 109, while one holding 104 stays.
                        for (Map.Entry<String, Integer> e : pendingIndexes.entrySet()) {
                            if (e.getValue()>pos+trimOffset){
                                pendingIndexes.put(e.getKey(),e.getValue()-1);
                            }
                        }
                    }
                    // Re-registers the message at its new last position so its next status update
                    // reaches the moved row.
                    pendingIndexes.put(resend.messageId,messages.size()-1+trimOffset);

                    notifyDataSetChanged();
                    if (null!=listener){
                        listener.onResend(resend);
                    }
                }
            });
        }
    }

    public interface OnResendListener {
        void onResend(ChatItem<ImUser> resend);
    }


    /**
     * Applies a status reported for messageId to its row; does nothing when the id is not tracked.
     */
    public void updateMessageStatus(SendStatus sendStatus, String messageId){
        Integer index = null;
        if (sendStatus==SendStatus.SUCCESS){
            // Success ends tracking, so later statuses for this messageId are ignored. Other
            // statuses keep the entry so a resend can still update it.
            index=pendingIndexes.remove(messageId);
        }else {
            index=pendingIndexes.get(messageId);
        }
        if (null!=index){
            // Turns the absolute index back into a list position; a negative result means the
            // message was trimmed away, and the update is dropped.
            int pos = index-trimOffset;
            if (pos>=0){
                ChatItem<ImUser> item = getMessage(pos);
                item.sendStatus=sendStatus;
                notifyItemChanged(pos);
            }
        }
    }
}
