/*
 * Persists per-question answers, PDF responses, last exam pages and a set of show-once guide flags
 * in two SharedPreferences files: "xiaojiaoyu_sp_timu" for JSON records and "xiaojiaoyu_sp" for
 * flags and page numbers. Every method resolves a context the same way, falling back to the
 * application, and returns early when there is none or no user is logged in. All keys except the
 * error book guide pair go through UserScopedKeys.scopeKeyToStudent. Each mark method writes true
 * with apply and its matching is method reads it back, so a pair must use the same key text and
 * file.
 */
package com.syvatro.live.storage.prefs.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.domain.wrongtitle.WrongPdfResp;
import com.syvatro.live.prefs.UserScopedKeys;
import com.syvatro.xhwx.comm.BaseApplication;

import java.util.ArrayList;

/**
 * All members are static and the class keeps no state of its own; the two preference files are the
 * only shared state.
 */
public class QuestionGuideStore {

    /**
     * Stores the record as JSON under a key built from the page type, lesson and question. Calls
     * made while logged out write nothing, so nothing from that time can be read back after login.
     */
    public static void saveAnswerRecord(Context context,int pageType,String lessonId,long questionId,AnswerRecord record){
        // A null context falls back to the application instance; when that is also null the record
        // is dropped without error.
        if (context == null) {
            context = BaseApplication.getApplication();
        }
        if (context == null) {
            return;
        }
        if (!AccountManager.getInstance().hasUserLogined()) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("xiaojiaoyu_sp_timu", Context.MODE_PRIVATE);
        // For example, pageType 5, lessonId "l9" and questionId 1700 give "timu_answer_5_l9_1700"
        // before student scoping. saveAnswerList uses the same prefix with its string questionId
        // as the last part.
        String answerKey = "timu_answer_" + pageType + "_" + lessonId + "_" + questionId;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Gson writes the fields under their SerializedName names, so the answer string goes under
        // the JSON name "answerList".
        editor.putString(UserScopedKeys.scopeKeyToStudent(answerKey), new Gson().toJson(record));
        editor.apply();
    }

    /**
     * Reads what saveAnswerRecord wrote for the same page type, lesson and question. Returns null
     * when there is no context, no logged-in user, or no stored or empty text.
     */
    public static AnswerRecord getAnswerRecord(Context context,int pageType,String lessonId,long questionId){
        if (context == null) {
            context = BaseApplication.getApplication();
        }
        if (context == null) {
            return null;
        }
        if (!AccountManager.getInstance().hasUserLogined()) {
            return null;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("xiaojiaoyu_sp_timu", Context.MODE_PRIVATE);
        String answerKey = "timu_answer_" + pageType + "_" + lessonId + "_" + questionId;
        String answerJson = sharedPreferences.getString(UserScopedKeys.scopeKeyToStudent(answerKey), null);
        if(TextUtils.isEmpty(answerJson)){
            return null;
        }
        // The key matches saveAnswerList's when its string questionId spells this number, such as
        // "1700" for 1700, and both methods then read the same stored JSON.
        return new Gson().fromJson(answerJson,AnswerRecord.class);
    }

    /**
     * Wraps the list in an AnswerListRecord, so the stored JSON is an object with an "answerList"
     * array rather than a bare array. With Gson's defaults a null list gives "{}", which
     * getAnswerList then treats as absent.
     */
    public static void saveAnswerList(Context context,int pageType,String lessonId,String questionId,ArrayList<String> list){
        if (context == null) {
            context = BaseApplication.getApplication();
        }
        if (context == null) {
            return;
        }
        if (!AccountManager.getInstance().hasUserLogined()) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("xiaojiaoyu_sp_timu", Context.MODE_PRIVATE);
        // For example, pageType 5, lessonId "l9" and questionId "q2" give "timu_answer_5_l9_q2".
        String answerKey = "timu_answer_" + pageType + "_" + lessonId + "_" + questionId;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        AnswerListRecord record = new AnswerListRecord();
        record.answerList = list;
        editor.putString(UserScopedKeys.scopeKeyToStudent(answerKey), new Gson().toJson(record));
        // apply updates the in-memory preferences at once and writes to disk later, so a following
        // getAnswerList already sees the new list.
        editor.apply();
    }

    /**
     * Returns null when there is no context, no logged-in user, nothing stored, or a stored list
     * that is empty or starts with an empty string.
     */
    public static ArrayList<String> getAnswerList(Context context,int pageType,String lessonId,String questionId){
        if (context == null) {
            context = BaseApplication.getApplication();
        }
        if (context == null) {
            return null;
        }
        if (!AccountManager.getInstance().hasUserLogined()) {
            return null;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("xiaojiaoyu_sp_timu", Context.MODE_PRIVATE);
        String answerKey = "timu_answer_" + pageType + "_" + lessonId + "_" + questionId;
        String answerJson = sharedPreferences.getString(UserScopedKeys.scopeKeyToStudent(answerKey), null);
        if(TextUtils.isEmpty(answerJson)){
            return null;
        }
        AnswerListRecord record = new Gson().fromJson(answerJson,AnswerListRecord.class);
        // Only the first element is tested: ["", "b"] yields null, while ["a", ""] is returned
        // whole, blanks included.
        if(record != null && record.answerList != null && record.answerList.size() > 0 && !TextUtils.isEmpty(record.answerList.get(0))){
            return record.answerList;
        }
        return null;
    }

    /**
     * Returns the stored page for this code, or 0 when there is no context, no logged-in user or
     * no value.
     */
    public static int getExamLastPage(Context context, String code) {
        if (context == null) {
            context = BaseApplication.getApplication();
        }
        if (context == null) {
            return 0;
        }
        if (!AccountManager.getInstance().hasUserLogined()) {
            return 0;
        }
        // Page numbers live in "xiaojiaoyu_sp", not in "xiaojiaoyu_sp_timu" with the answer
        // records.
        SharedPreferences sharedPreferences = context.getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        // The code is appended with no separator, so "A7" reads "timu_exam_last_pageA7" before
        // scoping, and a null code becomes "timu_exam_last_pagenull".
        return sharedPreferences.getInt(UserScopedKeys.scopeKeyToStudent("timu_exam_last_page"+code), 0);
    }

    public static int getReexamLastPage(Context context, String code) {
        if (context == null) {
            context = BaseApplication.getApplication();
        }
        if (context == null) {
            return 0;
        }
        if (!AccountManager.getInstance().hasUserLogined()) {
            return 0;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        // The "timu_reexam_last_page" prefix keeps exam and re-exam pages for the same code apart.
        return sharedPreferences.getInt(UserScopedKeys.scopeKeyToStudent("timu_reexam_last_page"+code), 0);
    }

    /**
     * Writes nothing while logged out, so an isLiveKhzyTipShown call after login still reads false
     * unless the tip is marked again then.
     */
    public static void markLiveKhzyTipShown(Context context) {
        if (context == null) {
            context = BaseApplication.getApplication();
        }
        if (context == null) {
            return;
        }
        if (!AccountManager.getInstance().hasUserLogined()) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(UserScopedKeys.scopeKeyToStudent("timu_had_show_live_khzy_tips"), true);
        editor.apply();
    }
    /**
     * Returns true when there is no context or no logged-in user, so a caller that shows the tip
     * only on false skips it then. Otherwise it returns the stored flag, which is false until
     * marked.
     */
    public static boolean isLiveKhzyTipShown(Context context) {
        if (context == null) {
            context = BaseApplication.getApplication();
        }
        if (context == null) {
            return true;
        }
        if (!AccountManager.getInstance().hasUserLogined()) {
            return true;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(UserScopedKeys.scopeKeyToStudent("timu_had_show_live_khzy_tips"), false);
    }

    /**
     * Sets "timu_had_show_guide", a key separate from the wrong-question, landscape and error book
     * guide keys, so marking one leaves the others unset.
     */
    public static void markGuideShown(Context context) {
        if (context == null) {
            context = BaseApplication.getApplication();
        }
        if (context == null) {
            return;
        }
        if (!AccountManager.getInstance().hasUserLogined()) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(UserScopedKeys.scopeKeyToStudent("timu_had_show_guide"), true);
        editor.apply();
    }

    /**
     * Same defaults as isLiveKhzyTipShown: true without a context or login, otherwise the stored
     * flag, which is false if never marked.
     */
    public static boolean isGuideShown(Context context) {
        if (context == null) {
            context = BaseApplication.getApplication();
        }
        if (context == null) {
            return true;
        }
        if (!AccountManager.getInstance().hasUserLogined()) {
            return true;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(UserScopedKeys.scopeKeyToStudent("timu_had_show_guide"), false);
    }

    /**
     * questionType is prefixed to the key, so each type keeps its own flag; "choice" gives
     * "choicetimu_had_show_change_pic_guide" before scoping.
     */
    public static void markChangePicGuideShown(Context context, String questionType) {
        if (context == null) {
            context = BaseApplication.getApplication();
        }
        if (context == null) {
            return;
        }
        if (!AccountManager.getInstance().hasUserLogined()) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(UserScopedKeys.scopeKeyToStudent(questionType + "timu_had_show_change_pic_guide"), true);
        editor.apply();
    }

    /**
     * Must receive the same questionType string as markChangePicGuideShown; a different spelling
     * or case reads a separate, unset flag and returns false.
     */
    public static boolean isChangePicGuideShown(Context context, String questionType) {
        if (context == null) {
            context = BaseApplication.getApplication();
        }
        if (context == null) {
            return true;
        }
        if (!AccountManager.getInstance().hasUserLogined()) {
            return true;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(UserScopedKeys.scopeKeyToStudent(questionType + "timu_had_show_change_pic_guide"), false);
    }

    /**
     * Uses "wrong_timu_had_show_guide", which differs from markGuideShown's key, so the general
     * guide flag does not cover this one.
     */
    public static void markWrongGuideShown(Context context) {
        if (context == null) {
            context = BaseApplication.getApplication();
        }
        if (context == null) {
            return;
        }
        if (!AccountManager.getInstance().hasUserLogined()) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(UserScopedKeys.scopeKeyToStudent("wrong_timu_had_show_guide"), true);
        editor.apply();
    }

    /**
     * Returns true without a context or login; otherwise false until markWrongGuideShown has
     * stored true.
     */
    public static boolean isWrongGuideShown(Context context) {
        if (context == null) {
            context = BaseApplication.getApplication();
        }
        if (context == null) {
            return true;
        }
        if (!AccountManager.getInstance().hasUserLogined()) {
            return true;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(UserScopedKeys.scopeKeyToStudent("wrong_timu_had_show_guide"), false);
    }

    public static void markWrongFirstDoRightShown(Context context) {
        if (context == null) {
            context = BaseApplication.getApplication();
        }
        if (context == null) {
            return;
        }
        if (!AccountManager.getInstance().hasUserLogined()) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // This method and isWrongFirstDoRightShown use the key exactly as spelled here; changing
        // it in only one place would make earlier stored flags unreadable.
        editor.putBoolean(UserScopedKeys.scopeKeyToStudent("timu_wrong_fisrt_do_right"), true);
        editor.apply();
    }

    /**
     * Returns true without a context or login; otherwise it reads the flag set by
     * markWrongFirstDoRightShown.
     */
    public static boolean isWrongFirstDoRightShown(Context context) {
        if (context == null) {
            context = BaseApplication.getApplication();
        }
        if (context == null) {
            return true;
        }
        if (!AccountManager.getInstance().hasUserLogined()) {
            return true;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(UserScopedKeys.scopeKeyToStudent("timu_wrong_fisrt_do_right"), false);
    }

    public static void markLandscapeSoundGuideShown(Context context) {
        if (context == null) {
            context = BaseApplication.getApplication();
        }
        if (context == null) {
            return;
        }
        if (!AccountManager.getInstance().hasUserLogined()) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // "landscape_sound_timu_had_show_guide" is separate from markLandscapeGuideShown's key, so
        // each landscape guide is tracked on its own.
        editor.putBoolean(UserScopedKeys.scopeKeyToStudent("landscape_sound_timu_had_show_guide"), true);
        editor.apply();
    }

    /**
     * Returns true without a context or login; otherwise false until markLandscapeSoundGuideShown
     * has run.
     */
    public static boolean isLandscapeSoundGuideShown(Context context) {
        if (context == null) {
            context = BaseApplication.getApplication();
        }
        if (context == null) {
            return true;
        }
        if (!AccountManager.getInstance().hasUserLogined()) {
            return true;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(UserScopedKeys.scopeKeyToStudent("landscape_sound_timu_had_show_guide"), false);
    }

    public static void markLandscapeGuideShown(Context context) {
        if (context == null) {
            context = BaseApplication.getApplication();
        }
        if (context == null) {
            return;
        }
        if (!AccountManager.getInstance().hasUserLogined()) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(UserScopedKeys.scopeKeyToStudent("landscape_timu_had_show_guide"), true);
        editor.apply();
    }

    /**
     * Returns true without a context or login; otherwise it reads the flag set by
     * markLandscapeGuideShown.
     */
    public static boolean isLandscapeGuideShown(Context context) {
        if (context == null) {
            context = BaseApplication.getApplication();
        }
        if (context == null) {
            return true;
        }
        if (!AccountManager.getInstance().hasUserLogined()) {
            return true;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(UserScopedKeys.scopeKeyToStudent("landscape_timu_had_show_guide"), false);
    }

    /**
     * postfix is appended with no separator, so "_r" gives "timu_exam_had_show_introduce_r" before
     * scoping; each postfix has its own flag.
     */
    public static void markExamIntroduceShown(Context context, String postfix) {
        if (context == null) {
            context = BaseApplication.getApplication();
        }
        if (context == null) {
            return;
        }
        if (!AccountManager.getInstance().hasUserLogined()) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(UserScopedKeys.scopeKeyToStudent("timu_exam_had_show_introduce"+postfix), true);
        editor.apply();
    }

    /**
     * Must get the same postfix as markExamIntroduceShown to read that flag; a null postfix reads
     * the key ending in "null".
     */
    public static boolean isExamIntroduceShown(Context context, String postfix) {
        if (context == null) {
            context = BaseApplication.getApplication();
        }
        if (context == null) {
            return true;
        }
        if (!AccountManager.getInstance().hasUserLogined()) {
            return true;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(UserScopedKeys.scopeKeyToStudent("timu_exam_had_show_introduce"+postfix), false);
    }

    public static void markErrorBookGuideShown(Context context) {
        if (context == null) {
            context = BaseApplication.getApplication();
        }
        if (context == null) {
            return;
        }
        if (!AccountManager.getInstance().hasUserLogined()) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The key is used as is, without scopeKeyToStudent, so one flag in this file serves every
        // logged-in student, though writing it still needs a logged-in user.
        editor.putBoolean("timu_error_book_had_show_guide", true);
        editor.apply();
    }

    public static boolean isErrorBookGuideShown(Context context) {
        if (context == null) {
            context = BaseApplication.getApplication();
        }
        if (context == null) {
            return true;
        }
        if (!AccountManager.getInstance().hasUserLogined()) {
            return true;
        }
        // Reads the same unscoped key as markErrorBookGuideShown; without a context or login it
        // returns true.
        SharedPreferences sharedPreferences = context.getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("timu_error_book_had_show_guide", false);
    }

    /**
     * Stored as JSON in "xiaojiaoyu_sp_timu". For example, understandStatus 1, curriculumId "c12"
     * and questionNum 3 give "wrong_timu_pdf_task_id_1_c12_3". Each call replaces the earlier entry
     * for that key.
     */
    public static void saveWrongPdfResp(Context context, int understandStatus, String curriculumId, int questionNum, WrongPdfResp wrongPdfResp) {
        // As with the other writers, nothing is stored without a context or a logged-in user. Gson
        // turns a null wrongPdfResp into the text "null", which getWrongPdfResp reads back as
        // null.
        if (context == null) {
            context = BaseApplication.getApplication();
        }
        if (context == null) {
            return;
        }
        if (!AccountManager.getInstance().hasUserLogined()) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("xiaojiaoyu_sp_timu", Context.MODE_PRIVATE);
        String pdfKey = "wrong_timu_pdf_task_id_" + understandStatus + "_" + curriculumId + "_" + questionNum;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(UserScopedKeys.scopeKeyToStudent(pdfKey), new Gson().toJson(wrongPdfResp));
        editor.apply();
    }

    /**
     * Rebuilds the key from the same three values as saveWrongPdfResp. Returns null without a
     * context or login, when nothing is stored, or when the stored text is empty.
     */
    public static WrongPdfResp getWrongPdfResp(Context context, int understandStatus, String curriculumId, int questionNum) {
        if (context == null) {
            context = BaseApplication.getApplication();
        }
        if (context == null) {
            return null;
        }
        if (!AccountManager.getInstance().hasUserLogined()) {
            return null;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("xiaojiaoyu_sp_timu", Context.MODE_PRIVATE);
        String pdfKey = "wrong_timu_pdf_task_id_" + understandStatus + "_" + curriculumId + "_" + questionNum;
        String pdfRespJson = sharedPreferences.getString(UserScopedKeys.scopeKeyToStudent(pdfKey), null);
        if(TextUtils.isEmpty(pdfRespJson)){
            return null;
        }
        return new Gson().fromJson(pdfRespJson,WrongPdfResp.class);
    }

    /**
     * 保存的答案及图片数据
     */
    public static class AnswerRecord{
        /**
         * Here the JSON name "answerList" holds one string, while AnswerListRecord uses the same
         * name for an array; Gson maps each class on its own.
         */
        @SerializedName("answerList")
        String answer;
        @SerializedName("picUrlList")
        ArrayList<String> picUrlList;
        @SerializedName("picIdList")
        ArrayList<String> picIdList;

        public String getAnswer() {
            return answer;
        }

        /**
         * Replaces a missing list, as Gson leaves it when the JSON lacks "picIdList", with an
         * empty list kept on the record, so callers can add to it and a later saveAnswerRecord
         * writes the additions.
         */
        public ArrayList<String> getPicIdList() {
            if(picIdList == null){
                picIdList = new ArrayList<>();
            }
            return picIdList;
        }

        /**
         * Same lazy creation as getPicIdList, keyed on "picUrlList" in the stored JSON.
         */
        public ArrayList<String> getPicUrlList() {
            if(picUrlList == null){
                picUrlList = new ArrayList<>();
            }
            return picUrlList;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

    }

    /**
     * 保存的答案列表
     */
    private static class AnswerListRecord{
        /**
         * Lets saveAnswerList and getAnswerList store the list wrapped in an object; being
         * private, only this class builds or reads it.
         */
        @SerializedName("answerList")
        ArrayList<String> answerList;
    }
}
