/*
 * Models one image-based question in a live-room exercise: title and analysis images, reference
 * and submitted answers, status, error count and lesson info. It extends IndexInterface so that
 * image items and question-bank items can be sorted together by sort and told apart by tag(),
 * which returns 1 here. The learner's current selection is kept as a comma-joined string set
 * through setChoiceAnswer. getCommintChoiceAnswer turns that string into a sorted array for
 * upload, and getDoMyAnwer exposes the same array through the shared base type.
 */
package com.syvatro.live.domain.exercise.liveroom;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.syvatro.live.domain.common.Image;
import com.syvatro.live.domain.common.TimuLessonInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CurriculumImgListBean extends IndexInterface implements Parcelable {

    /**
     * sort : 0
     * title_img : {"id":25674,"sequence":0,"height":504,"width":960}
     * analysis_img : {"id":0,"sequence":0,"height":0,"width":0}
     * standard_answer : ["B"]
     * status : 2
     * choice_num : 0
     * title_id : 10986180
     * leopard_title_img : {"id":0,"sequence":0,"height":0,"width":0}
     * leopard_analysis_img : {"id":0,"sequence":0,"height":0,"width":0}
     * type_id : 34
     * is_understand : false
     * total_error_count : 5
     * lesson_info : {"lesson_id":3538562,"subject":1,"is_ppt":2}
     * wrong_source : 3
     */

    private int sort;
    private Image title_img;
    private Image analysis_img;
    private int status;
    private int choice_num;
    private long title_id;
    private Image leopard_title_img;
    private Image leopard_analysis_img;
    private int type_id;
    private boolean is_understand;
    private int total_error_count;
    private TimuLessonInfo lesson_info;
    private int wrong_source;
    /**
     * Reference answer as separate strings, e.g. ["B"] in the sample above; getStandardString
     * joins it for display.
     */
    private String[] standard_answer;
    private String[] my_answer;
    /**
     * Local selection string, not one of the keys in the sample payload; it is still parcelled,
     * last of all, so an unsent choice survives transfer between components.
     */
    private String mChoiceAnswer;

    public CurriculumImgListBean() {

    }

    public Image getAnalysis_img() {
        return analysis_img;
    }

    /**
     * Replaces a null or empty choice with "" and stores that back, so callers never get null;
     * getCommintChoiceAnswer still treats this value as no answer.
     */
    public String getChoiceAnswer() {
        if (TextUtils.isEmpty(mChoiceAnswer)) {
            mChoiceAnswer = "";
        }
        return mChoiceAnswer;
    }

    public int getChoice_num() {
        return choice_num;
    }

    /**
     * 处理选项上传
     */
    public String[] getCommintChoiceAnswer() {
        // With no choice recorded the result is null, not an empty array.
        if (TextUtils.isEmpty(mChoiceAnswer)) {
            return null;
        } else {
            // Strips every "null" substring and keeps the result in the field, so the stored
            // choice itself changes; "null,B,A" becomes ",B,A".
            if (mChoiceAnswer.contains("null")) {
                mChoiceAnswer = mChoiceAnswer.replace("null", "");
            }

            List<String> resultList = new ArrayList<>();
            // The split keeps leading and doubled commas as empty pieces, e.g. ",B,A" gives ["",
            // "B", "A"]; the loop drops them.
            String[] answerArr = mChoiceAnswer.split(",");
            for (int i = 0; i < answerArr.length; i++) {
                if (!TextUtils.isEmpty(answerArr[i])) {
                    resultList.add(answerArr[i]);
                }
            }

            // Natural string order makes the result independent of the order options were picked:
            // ",B,A" yields ["A", "B"]. If every piece was empty, the result is an empty array
            // rather than null.
            Collections.sort(resultList);
            return resultList.toArray(new String[resultList.size()]);
        }
    }

    @Override
    public int getIndex() {
        return sort;
    }

    @Override
    public int tag() {
        return 1;
    }

    @Override
    public int compareTo(@NonNull IndexInterface o) {
        // Compares by sort against any IndexInterface, including question-bank items, so a mixed
        // list orders by position.
        return Integer.compare(this.getIndex(), o.getIndex());
    }

    @Override
    public String[] getDoMyAnwer() {
        // Reports the locally chosen answer from mChoiceAnswer, not the my_answer field received
        // from the server.
        return getCommintChoiceAnswer();
    }

    @Override
    public boolean isUnderstand() {
        return is_understand;
    }

    @Override
    public void setUnderstandStatus(boolean b) {
        // Writes the same field as setIs_understand, so the base-type and bean setters stay in
        // step.
        is_understand = b;
    }

    public Image getLeopard_analysis_img() {
        return leopard_analysis_img;
    }

    public Image getLeopard_title_img() {
        return leopard_title_img;
    }

    public TimuLessonInfo getLesson_info() {
        return lesson_info;
    }

    public String[] getMy_answer() {
        return my_answer;
    }

    /**
     * Joins with commas and no trailing separator: ["A", "C"] gives "A,C". A null or empty array
     * gives "", and a null element is written as the text "null".
     */
    public String getStandardString() {
        if (standard_answer != null && standard_answer.length > 0) {
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < standard_answer.length; i++) {
                if (i == standard_answer.length - 1) {
                    stringBuffer.append(standard_answer[i]);
                } else {
                    stringBuffer.append(standard_answer[i] + ",");
                }
            }

            return stringBuffer.toString();
        }
        return "";
    }

    public String[] getStandard_answer() {
        return standard_answer;
    }

    public int getStatus() {
        return status;
    }

    public long getTitle_id() {
        return title_id;
    }

    public Image getTitle_img() {
        return title_img;
    }

    public int getTotal_error_count() {
        return total_error_count;
    }

    public int getType_id() {
        return type_id;
    }

    public int getWrong_source() {
        return wrong_source;
    }

    public boolean isIs_understand() {
        return is_understand;
    }

    public void setAnalysis_img(Image analysis_img) {
        this.analysis_img = analysis_img;
    }

    public void setChoiceAnswer(String mChoiceAnswer) {
        this.mChoiceAnswer = mChoiceAnswer;
    }

    public void setChoice_num(int choice_num) {
        this.choice_num = choice_num;
    }

    public void setIs_understand(boolean is_understand) {
        this.is_understand = is_understand;
    }

    public void setLeopard_analysis_img(Image leopard_analysis_img) {
        this.leopard_analysis_img = leopard_analysis_img;
    }

    public void setLeopard_title_img(Image leopard_title_img) {
        this.leopard_title_img = leopard_title_img;
    }

    public void setLesson_info(TimuLessonInfo lesson_info) {
        this.lesson_info = lesson_info;
    }

    public void setMy_answer(String[] my_answer) {
        this.my_answer = my_answer;
    }

    public void setStandard_answer(String[] standard_answer) {
        this.standard_answer = standard_answer;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle_id(long title_id) {
        this.title_id = title_id;
    }

    public void setTitle_img(Image title_img) {
        this.title_img = title_img;
    }

    public void setTotal_error_count(int total_error_count) {
        this.total_error_count = total_error_count;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public void setWrong_source(int wrong_source) {
        this.wrong_source = wrong_source;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the wire format; the Parcel constructor reads the same order, which
        // differs from the declaration order (standard_answer and my_answer come before status).
        dest.writeInt(this.sort);
        dest.writeParcelable(this.title_img, flags);
        dest.writeParcelable(this.analysis_img, flags);
        dest.writeStringArray(this.standard_answer);
        dest.writeStringArray(this.my_answer);
        dest.writeInt(this.status);
        dest.writeInt(this.choice_num);
        dest.writeLong(this.title_id);
        dest.writeParcelable(this.leopard_title_img, flags);
        dest.writeParcelable(this.leopard_analysis_img, flags);
        dest.writeInt(this.type_id);
        // Booleans travel as a byte 1 or 0 and are read back as "not 0".
        dest.writeByte(this.is_understand ? (byte) 1 : (byte) 0);
        dest.writeInt(this.total_error_count);
        dest.writeParcelable(this.lesson_info, flags);
        dest.writeInt(this.wrong_source);
        dest.writeString(this.mChoiceAnswer);
    }

    /**
     * Must mirror writeToParcel field for field; a mismatch shifts every later read.
     */
    protected CurriculumImgListBean(Parcel in) {
        this.sort = in.readInt();
        this.title_img = in.readParcelable(Image.class.getClassLoader());
        this.analysis_img = in.readParcelable(Image.class.getClassLoader());
        this.standard_answer = in.createStringArray();
        this.my_answer = in.createStringArray();
        this.status = in.readInt();
        this.choice_num = in.readInt();
        this.title_id = in.readLong();
        this.leopard_title_img = in.readParcelable(Image.class.getClassLoader());
        this.leopard_analysis_img = in.readParcelable(Image.class.getClassLoader());
        this.type_id = in.readInt();
        this.is_understand = in.readByte() != 0;
        this.total_error_count = in.readInt();
        this.lesson_info = in.readParcelable(TimuLessonInfo.class.getClassLoader());
        this.wrong_source = in.readInt();
        this.mChoiceAnswer = in.readString();
    }

    public static final Creator<CurriculumImgListBean> CREATOR = new Creator<CurriculumImgListBean>() {
        @Override
        public CurriculumImgListBean createFromParcel(Parcel source) {
            return new CurriculumImgListBean(source);
        }

        @Override
        public CurriculumImgListBean[] newArray(int size) {
            return new CurriculumImgListBean[size];
        }
    };
}
