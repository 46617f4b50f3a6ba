/*
 * Builds the coloured text of one live chat line from a ChatItem. A system tip is its text alone
 * in the system colour. Any other item gets the sender's name, prefixed "MVP " when the user is
 * checked, coloured by sender and followed by a full-width colon, then the uncoloured message
 * text.
 */
package com.syvatro.live.control.live.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.syvatro.live.control.live.chat.ChatItem;
import com.syvatro.live.control.live.im.ImUser;
import com.evdeto.wx.R;

/**
 * Builds the text of one live chat line: a system tip alone, or the sender's name coloured by
 * who sent it (with an MVP mark), then the message.
 */
public class ChatMessageSpanner {
    private final Context context;

    public ChatMessageSpanner(Context context) {
        this.context = context;
    }

    public CharSequence buildMessage(ChatItem<ImUser> message) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (message.messageType == ChatMessageType.TYPE_SYS_TIP) {
            appendColored(builder, message.text, R.color.live_chat_sys);
            return builder;
        }
        ImUser user = message.user;
        // A missing user or name gives an empty name, so the line then starts with the colon
        // alone.
        String name = user == null || user.getName() == null ? "" : user.getName();
        if (user != null && user.isChecked()) {
            name = "MVP " + name;
        }
        // FROM_TEACHER and FROM_ME each have their own colour; every other sender value, and an
        // unset one, gets the classmate colour.
        int nameColor = message.sender == ChatSenderType.FROM_TEACHER ? R.color.live_chat_teacher
                : message.sender == ChatSenderType.FROM_ME ? R.color.live_chat_me : R.color.live_chat_classmate;
        appendColored(builder, name + "：", nameColor);
        builder.append(message.text == null ? "" : message.text);
        return builder;
    }

    private void appendColored(SpannableStringBuilder builder, String text, int colorRes) {
        // The span covers only the text just appended, from the old length to the new.
        // EXCLUSIVE_EXCLUSIVE keeps it from spreading onto text appended afterwards, such as the
        // message body.
        int start = builder.length();
        builder.append(text == null ? "" : text);
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), start, builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
