// Stand-in for NetEase IM (NIM) com.netease.nimlib.sdk.uinfo.model.UserInfo (absent from Maven's 3.2.0): a user's profile as the
// UserInfoProvider hands it to the SDK. The app's provider returns none, so the type carries no members.
package com.netease.nimlib.sdk.uinfo.model;

import java.io.Serializable;

public interface UserInfo extends Serializable {
}
