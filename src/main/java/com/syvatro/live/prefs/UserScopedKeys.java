/*
 * Builds per-student preference keys: when AccountManager reports a login it appends "_" and the
 * current student id, so "shopping_num" becomes "shopping_num_42"; otherwise the key is returned
 * unchanged.
 */
package com.syvatro.live.prefs;

import com.syvatro.live.domain.user.AccountManager;

/**
 * 已登录时在key后拼接当前学生id
 */
public class UserScopedKeys {

    public static String scopeKeyToStudent(String key) {
        String studentKey = key;
        if (AccountManager.getInstance().hasUserLogined()) {
            studentKey = key + "_" + AccountManager.getInstance().getLoginStudentId();
        }
        return studentKey;
    }
}
