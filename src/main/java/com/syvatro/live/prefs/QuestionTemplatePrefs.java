/*
 * Stores two templates, a sound template and a question template, as Gson JSON under separate keys
 * in the shared "xiaojiaoyu_sp" file. Each getter returns null when its key is absent or empty,
 * and otherwise parses the JSON afresh, so every call yields a new object. Setters remove the key
 * on null and write with apply(). Context-taking methods fall back to the application context and
 * give up when none exists.
 */
package com.syvatro.live.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.syvatro.live.domain.homework.list.paper.QuestionTemplate;
import com.syvatro.live.domain.homework.list.paper.SoundTemplate;
import com.syvatro.xhwx.comm.BaseApplication;

/**
 * 题目模板持久化存储
 */
public class QuestionTemplatePrefs {

    public static SoundTemplate getSoundTemplate(Context context) {
        if (context == null) {
            context = BaseApplication.getApplication();
        }
        if (context == null) {
            return null;
        }
        SharedPreferences spf = context.getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        SoundTemplate template = null;
        String templateJson = spf.getString("question_template_sound", null);
        // There is no catch around the parse, so JSON that does not match SoundTemplate makes Gson
        // throw to the caller.
        if (!TextUtils.isEmpty(templateJson)) {
            template = new Gson().fromJson(templateJson, SoundTemplate.class);
        }
        return template;
    }

    public static void setSoundTemplate(Context context, SoundTemplate template) {
        if (context == null) {
            context = BaseApplication.getApplication();
        }
        if (context == null) {
            return;
        }
        SharedPreferences spf = context.getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        // Removing the key on null makes getSoundTemplate return null afterwards rather than a
        // stale template.
        if (template == null) {
            editor.remove("question_template_sound");
        } else {
            String templateJson = new Gson().toJson(template);
            editor.putString("question_template_sound", templateJson);
        }
        editor.apply();
    }

    public static QuestionTemplate getQuestionTemplate() {
        // Takes no context and always reads through the application, unlike getSoundTemplate.
        SharedPreferences spf = BaseApplication.getApplication().getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        QuestionTemplate template = null;
        // Only the "question_template_v3" key is read, and setQuestionTemplate writes the same
        // key.
        String templateJson = spf.getString("question_template_v3", null);
        if (!TextUtils.isEmpty(templateJson)) {
            template = new Gson().fromJson(templateJson, QuestionTemplate.class);
        }
        return template;
    }

    public static void setQuestionTemplate(Context context, QuestionTemplate template) {
        if (context == null) {
            context = BaseApplication.getApplication();
        }
        if (context == null) {
            return;
        }
        SharedPreferences spf = context.getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        if (template == null) {
            editor.remove("question_template_v3");
        } else {
            String templateJson = new Gson().toJson(template);
            editor.putString("question_template_v3", templateJson);
        }
        editor.apply();
    }
}
