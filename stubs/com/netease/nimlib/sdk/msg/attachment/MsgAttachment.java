// Stand-in for NetEase IM (NIM) com.netease.nimlib.sdk.msg.attachment.MsgAttachment: a custom message's payload.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
    String toJson(boolean send);
}
