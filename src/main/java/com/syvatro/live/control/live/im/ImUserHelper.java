/*
 * Moves the sender's profile into and out of the remote extension map of IM messages, and sets up
 * the NIMClient SDK. buildUserExtension packs the logged-in student under the key "user".
 * getUserFromMessage reads those keys back into an ImUser, falling back to the message's own
 * sender fields. initNim must run before NIMClient services are used, and it takes its options
 * from buildSdkOptions.
 */
package com.syvatro.live.control.live.im;

import android.app.Application;
import android.graphics.Bitmap;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.syvatro.live.control.live.im.attachment.ChatroomAttachmentParser;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.domain.user.StudentInfo;
import com.syvatro.live.util.CachePaths;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成消息的扩展字段，用来读取消息中的用户信息
 *
 */
public class ImUserHelper {

    /**
     * Never returns null. A null message gives an empty ImUser, and a message without a usable
     * "user" map gives one built from the sender account and nickname.
     */
    public static ImUser getUserFromMessage(IMMessage message){
        if(message == null){
            return new ImUser();
        }
        Map<String, Object> extension = message.getRemoteExtension();
        ImUser covertUser = null;
        if (extension != null) {
            try {
                // A value of the wrong type in the map throws and is caught below. If that happens
                // after covertUser is created, the partly filled user is kept and the fallback is
                // skipped.
                Map<String, Object> user = (Map<String, Object>) extension.get("user");
                if (user != null) {
                    covertUser = new ImUser();
                    covertUser.setId((String) user.get("id"));
                    covertUser.setName((String) user.get("name"));
                    covertUser.setPortrait((String) user.get("portrait"));
                    covertUser.setNumOne((Boolean) user.get("is_num_one"));
                    Object continueTrueNumObj = user.get("continue_true_num");
                    // The count may arrive as a number or as text, e.g. "3" is parsed to 3. Any
                    // other type makes the String cast throw.
                    if(continueTrueNumObj instanceof Integer){
                        covertUser.setContinueTrueNum((Integer)continueTrueNumObj);
                    }else{
                        covertUser.setContinueTrueNum(Integer.valueOf(((String)continueTrueNumObj)));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (covertUser == null) {
            covertUser = new ImUser();
            covertUser.setId(message.getFromAccount());
            covertUser.setName(message.getFromNick());
            // A null portrait makes ImUser.getPortrait build the avatar URL from the account id.
            covertUser.setPortrait(null);
            covertUser.setContinueTrueNum(0);
        }
        return covertUser;
    }

    public static Map<String, Object> buildUserExtension(String className, int continueTrueNum, String lessonId, boolean isNumOne) {
        //用户未登录
        if (!AccountManager.getInstance().hasUserLogined()) {
            return null;
        }
        StudentInfo loginStudent = AccountManager.getInstance().getLoginStudent();
        Map<String, Object> user = new HashMap<>();
        user.put("id", loginStudent.getId());
        user.put("name", loginStudent.getName());
        user.put("portrait", loginStudent.getUserUrl());
        user.put("class_name", className);
        user.put("remark_name", loginStudent.getRemark_name());
        user.put("continue_true_num",  continueTrueNum);
        user.put("lesson_id", lessonId);
        user.put("is_num_one", isNumOne);
        Map<String, Object> extension = new HashMap<>();
        extension.put("user", user);
        return extension;
    }

    public static void initNim(Application application,boolean isfirst){
        NIMClient.init(application, null, buildSdkOptions(application));
        // Turning notifications off and registering the custom attachment parser happen only when
        // isfirst is true, and both run after NIMClient.init.
        if(isfirst){
            NIMClient.toggleNotification(false);
            NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new ChatroomAttachmentParser());
        }
    }

    private static SDKOptions buildSdkOptions(Application application) {
        SDKOptions options = new SDKOptions();
        options.asyncInitSDK = true;
        options.checkManifestConfig = false;

        // The CachePaths root string has "nim" appended directly, with no separator added here.
        options.sdkStorageRootPath = CachePaths.getRootDir(application)+"nim";// 可以指定 APP 的存储根目录
        options.disableAwake =  true;

        // Every callback returns null, so the SDK gets no user info, display name or avatar from
        // the app.
        options.userInfoProvider = new UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String s) {
                return null;
            }

            @Override
            public String getDisplayNameForMessageNotifier(String s, String s1, SessionTypeEnum sessionTypeEnum) {
                return null;
            }

            @Override
            public Bitmap getAvatarForMessageNotifier(SessionTypeEnum sessionTypeEnum, String s) {
                return null;
            }
        };

        return options;
    }
}
