/*
 * Models one question entry: its images, answer result, comments, answers, knowledge items, mark
 * history, optional WtTkInfo details and videos. Gson fills it from the JSON keys in the
 * annotations, and Android passes it between components as a Parcelable. List and array getters
 * replace a null field with an empty container and store it, so later reads return that same
 * object. The parcel code moves the raw fields and keeps nulls as nulls. Helper methods turn
 * typeID into choice rules, and they turn comma-separated letter answers into zero-based option
 * indexes.
 */
package com.syvatro.live.domain.wrongtitle.timu;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.syvatro.live.domain.common.Image;
import com.syvatro.live.domain.homework.cover.TeacherVoice;
import com.syvatro.live.domain.timu.status.TimuVideoEntity;

import java.util.ArrayList;

public class WtTimuDetailInfo implements Parcelable {

    /**
     * Named values for rightType.
     */
    public static final int ANSWER_WRONG = 0;
    public static final int ANSWER_HALF_RIGHT = 1;
    public static final int ANSWER_RIGHT = 2;
    public static final int ANSWER_EMPTY = 3;

    public static final int HISTORY_WRONG = 0;
    public static final int HISTORY_RIGHT = 1;

    /**
     * Values for sourceType. Within this class, only SOURCE_RELEVANT is tested, by
     * isSourceRelevant.
     */
    public static final int SOURCE_NORMAL = 0;
    public static final int SOURCE_TEACHER = 1;
    public static final int SOURCE_RELEVANT = 2;

    public static final int FROM_UPLOAD = -1;
    public static final int FROM_ZHIBO_IMAGE = -2;

    @SerializedName("questionID")
    private int questionID;//id
    @SerializedName("imageList")
    private ArrayList<Image> imageList;//题图
    @SerializedName("markImageList")
    private ArrayList<Image> markImageList;
    @SerializedName("analysisImageInfoList")
    private ArrayList<Image> analysisImageInfoList;//题图解析
    @SerializedName("rightType")
    private int rightType;//答题结果 0：错误，1：半对，2：正确，3：未答
    @SerializedName("comment")
    private String comment;//老师评语
    @SerializedName("zhiBoComment")
    private TeacherVoice zhiBoComment;//直播评语/时间段内视频
    @SerializedName("typeID")
    private int typeID;
    @SerializedName("studentAnswer")
    private String studentAnswer;//答案
    @SerializedName("questionAnswer")
    private String zhiboQuestionAnswer;//直播答案
    @SerializedName("knowledgeList")
    private ArrayList<WtKnowledgeInfo> knowledgeList;//知识点
    @SerializedName("markHistory")
    private int[] markHistorys;
    @SerializedName("tkid")
    private int tkid;
    /**
     * Source of getTikuRightAnswerNumArray. Gson leaves it null when the JSON has no "tkInfo", so
     * readers must check for null.
     */
    @SerializedName("tkInfo")
    private WtTkInfo wtTkInfo;
    @SerializedName("questionVideoList")
    private ArrayList<TimuVideoEntity> videoList;
    @SerializedName("sourceType")
    private int sourceType;

    public int getQuestionID() {
        return questionID;
    }

    public void setQuestionID(int questionID) {
        this.questionID = questionID;
    }

    public ArrayList<Image> getImageList() {
        // Creating the list on first read lets callers iterate it or add to it without a null
        // check. The new list stays in the field, so writeToParcel also sends it afterwards.
        if(imageList == null){
            imageList = new ArrayList<>();
        }
        return imageList;
    }

    public void setImageList(ArrayList<Image> imageList) {
        this.imageList = imageList;
    }

    public ArrayList<Image> getMarkImageList() {
        if(markImageList == null){
            markImageList = new ArrayList<>();
        }
        return markImageList;
    }

    /**
     * Prefers the marked images and falls back to imageList when markImageList is empty or was
     * null. For example, 0 marked images and 3 plain images returns the 3 plain ones.
     */
    public ArrayList<Image> getMarkOrImageList(){
        if(getMarkImageList().isEmpty()){
            return getImageList();
        }
        return getMarkImageList();
    }

    public String[] getMarkOrImageUrlArray(){
        // This local shadows the imageList field and holds whichever list getMarkOrImageList
        // chose.
        ArrayList<Image> imageList = getMarkOrImageList();
        String[] imageUrls = new String[imageList.size()];
        for (int i = 0; i < imageUrls.length; i++) {
            // Each Image gives its URL at the same position, so the array lines up one-to-one with
            // the chosen list.
            imageUrls[i] = imageList.get(i).getUrl();
        }
        return imageUrls;
    }

    public void setMarkImageList(ArrayList<Image> markImageList) {
        this.markImageList = markImageList;
    }

    public ArrayList<Image> getAnalysisImageInfoList() {
        if(analysisImageInfoList == null){
            analysisImageInfoList = new ArrayList<>();
        }
        return analysisImageInfoList;
    }

    public void setAnalysisImageInfoList(ArrayList<Image> analysisImageInfoList) {
        this.analysisImageInfoList = analysisImageInfoList;
    }

    public int getRightType() {
        return rightType;
    }

    public void setRightType(int rightType) {
        this.rightType = rightType;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public TeacherVoice getZhiBoComment() {
        return zhiBoComment;
    }

    public void setZhiBoComment(TeacherVoice zhiBoComment) {
        this.zhiBoComment = zhiBoComment;
    }

    public int getTypeID() {
        return typeID;
    }

    public void setTypeID(int typeID) {
        this.typeID = typeID;
    }

    public String getStudentAnswer() {
        return studentAnswer;
    }

    public void setStudentAnswer(String studentAnswer) {
        this.studentAnswer = studentAnswer;
    }

    public String getZhiboQuestionAnswer() {
        return zhiboQuestionAnswer;
    }

    public void setZhiboQuestionAnswer(String zhiboQuestionAnswer) {
        this.zhiboQuestionAnswer = zhiboQuestionAnswer;
    }

    public ArrayList<WtKnowledgeInfo> getKnowledgeList() {
        if(knowledgeList == null){
            knowledgeList = new ArrayList<>();
        }
        return knowledgeList;
    }

    public void setKnowledgeList(ArrayList<WtKnowledgeInfo> knowledgeList) {
        this.knowledgeList = knowledgeList;
    }

    /**
     * A missing mark history becomes a zero-length array, stored in the field just as the list
     * getters store theirs.
     */
    public int[] getMarkHistorys() {
        if(markHistorys == null){
            markHistorys = new int[0];
        }
        return markHistorys;
    }

    public void setMarkHistorys(int[] markHistorys) {
        this.markHistorys = markHistorys;
    }

    /**
     * Returns the correct answer as zero-based option indexes, taken only from element 0 of the
     * WtTkInfo answer list. It returns null when there is no WtTkInfo or its list is empty, unlike
     * getTikuMyAnswerNumArray, which returns an empty array.
     */
    public String[] getTikuRightAnswerNumArray(){
        if(getWtTkInfo() != null) {
            if (getWtTkInfo().getAnswerTranslateList().length>0) {
                String[] answerOptionsArray = getWtTkInfo().getAnswerTranslateList()[0].split(",");
                for (int i = 0; i < answerOptionsArray.length; i++) {
                    // Subtracting 'A' from the first character turns a letter into an index. For
                    // example, "A,C" splits into "A" and "C" and becomes {"0", "2"}. Only the
                    // first character of each part counts.
                    answerOptionsArray[i] = String.valueOf((answerOptionsArray[i].charAt(0) - 'A'));
                }
                return answerOptionsArray;
            }
        }
        return null;
    }

    public String[] getTikuMyAnswerNumArray(){
        // A null or empty answer gives an empty array, so callers can check its length without a
        // null check.
        if(TextUtils.isEmpty(getStudentAnswer())){
            return new String[0];
        }else{
            // Uses the same letter-to-index mapping as the correct answer; for example, a
            // studentAnswer of "B,D" gives {"1", "3"}.
            String[] answerOptionsArray = getStudentAnswer().split(",");
            for (int i = 0; i < answerOptionsArray.length; i++) {
                answerOptionsArray[i] = String.valueOf((answerOptionsArray[i].charAt(0) - 'A'));
            }
            return answerOptionsArray;
        }
    }

    /**
     * Keeps the whole studentAnswer as one element, without splitting on commas, so "x,y" stays a
     * single entry.
     */
    public String[] getTikuBlankMyAnswerArray(){
        if(TextUtils.isEmpty(getStudentAnswer())){
            return new String[0];
        }else{
            return new String[]{getStudentAnswer()};
        }
    }

    public int getTkid() {
        return tkid;
    }

    public void setTkid(int tkid) {
        this.tkid = tkid;
    }

    /**
     * True only for a tkid above zero. Zero, which Gson leaves when "tkid" is absent, and negative
     * values both give false.
     */
    public boolean isFromTiku(){
        return getTkid() > 0;
    }

    public WtTkInfo getWtTkInfo() {
        return wtTkInfo;
    }

    public void setWtTkInfo(WtTkInfo wtTkInfo) {
        this.wtTkInfo = wtTkInfo;
    }

    public ArrayList<TimuVideoEntity> getVideoList() {
        if(videoList == null){
            videoList = new ArrayList<>();
        }
        return videoList;
    }

    public void setVideoList(ArrayList<TimuVideoEntity> videoList) {
        this.videoList = videoList;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }
    public boolean isSourceRelevant(){
        return getSourceType() == SOURCE_RELEVANT;
    }

    /**
     * Field order here must match the Parcel constructor read for read. Adding, removing or
     * reordering a field on one side only shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.questionID);
        dest.writeTypedList(this.imageList);
        dest.writeTypedList(this.markImageList);
        dest.writeTypedList(this.analysisImageInfoList);
        dest.writeInt(this.rightType);
        dest.writeString(this.comment);
        // writeParcelable records the class along with the data so that readParcelable can rebuild
        // the object, and it writes a null value as null.
        dest.writeParcelable(this.zhiBoComment, flags);
        dest.writeInt(this.typeID);
        dest.writeString(this.studentAnswer);
        dest.writeString(this.zhiboQuestionAnswer);
        dest.writeTypedList(this.knowledgeList);
        dest.writeIntArray(this.markHistorys);
        dest.writeInt(this.tkid);
        dest.writeParcelable(this.wtTkInfo, flags);
        dest.writeTypedList(this.videoList);
        dest.writeInt(this.sourceType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WtTimuDetailInfo> CREATOR = new Creator<WtTimuDetailInfo>() {
        @Override
        public WtTimuDetailInfo createFromParcel(Parcel in) {
            return new WtTimuDetailInfo(in);
        }

        @Override
        public WtTimuDetailInfo[] newArray(int size) {
            return new WtTimuDetailInfo[size];
        }
    };

    /**
     * Reads the fields in the order writeToParcel wrote them. Lists and arrays written as null
     * come back as null, so the lazy getters still apply after unparceling.
     */
    protected WtTimuDetailInfo(Parcel in) {
        this.questionID = in.readInt();
        this.imageList = in.createTypedArrayList(Image.CREATOR);
        this.markImageList = in.createTypedArrayList(Image.CREATOR);
        this.analysisImageInfoList = in.createTypedArrayList(Image.CREATOR);
        this.rightType = in.readInt();
        this.comment = in.readString();
        this.zhiBoComment = in.readParcelable(TeacherVoice.class.getClassLoader());
        this.typeID = in.readInt();
        this.studentAnswer = in.readString();
        this.zhiboQuestionAnswer = in.readString();
        this.knowledgeList = in.createTypedArrayList(WtKnowledgeInfo.CREATOR);
        this.markHistorys = in.createIntArray();
        this.tkid = in.readInt();
        this.wtTkInfo = in.readParcelable(WtTkInfo.class.getClassLoader());
        this.videoList = in.createTypedArrayList(TimuVideoEntity.CREATOR);
        this.sourceType = in.readInt();
    }

    // How many options can be selected for this question type, capped by defaultValue
    public int getChooseAbleCount(int defaultValue){
        // Types 1 and 13 allow defaultValue selections, 9 and 37 allow at most one, 10 allows at
        // most two, and every other type allows zero. For example, with defaultValue 4, type 10
        // gives 2 and type 12 gives 0.
        switch (getTypeID()){
            case 1:
            case 13:
                return defaultValue;
            case 37:
            case 9:
                return Math.min(1,defaultValue);
            case 10:
                return Math.min(2,defaultValue);
        }
        return 0;
    }

    /**
     * Accepts exactly the five type IDs that getChooseAbleCount handles. So for any positive
     * defaultValue, a choice type gets a count of at least one.
     */
    public boolean isTypeChoice() {
        int typeId = getTypeID();
        return typeId == 1
                || typeId == 13
                || typeId == 37
                || typeId == 9
                || typeId == 10;
    }

    /**
     * The subset of choice types that getChooseAbleCount caps at one selection.
     */
    public boolean isTypeSingleChoice() {
        int typeId = getTypeID();
        return typeId == 9
                || typeId == 37;
    }

    /**
     * Type 10 is the only type that getChooseAbleCount caps at two.
     */
    public boolean isTypeDoubleChoice() {
        int typeId = getTypeID();
        return typeId == 10;
    }

    /**
     * Type 12 is outside isTypeChoice, so getChooseAbleCount returns 0 for it.
     */
    public boolean isTypeFillBlank() {
        int typeId = getTypeID();
        return typeId == 12;
    }
}
