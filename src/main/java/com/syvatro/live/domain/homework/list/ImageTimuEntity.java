/*
 * Represents one image-based homework question: title and analysis images, the standard and
 * student choice answers, and the student's image answers as MyAnalyzeAnswerEntity items. It also
 * holds a status, accuracy and percent, whose -1 defaults mean no value. Helper methods turn the
 * answer arrays into display strings, compare status against the values that count as not yet
 * corrected, and gate display on the version number. The fifteen fields are parceled in the same
 * fixed order on write and on read.
 */
package com.syvatro.live.domain.homework.list;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.syvatro.live.domain.common.Image;

import java.util.ArrayList;

public class ImageTimuEntity implements Parcelable {

    /**
     * Highest version that isVersionSupport accepts.
     */
    public static final int SUPPORT_VERSION = 1;

    @SerializedName("version")
    private int version;
    @SerializedName("num")
    private long num;
    @SerializedName("type")
    private int type;
    @SerializedName("leopard_title_img")
    private Image titleImage;
    @SerializedName("leopard_analysis_img")
    private Image analysisImage;
    @SerializedName("is_right")
    private boolean isRight;
    @SerializedName("choice_num")
    private int choiceNum;
    @SerializedName("standard_answer")
    private String[] rightChoiceAnswer;
    @SerializedName("my_choice_answer")
    private String[] myChoiceAnswer;
    /**
     * Starts as an empty list, but the setter or the parcel can replace it with null, so the
     * getter still checks for null.
     */
    @SerializedName("my_image_answer")
    private ArrayList<MyAnalyzeAnswerEntity> myAnalyzeAnswerList=new ArrayList<>();
    @SerializedName("status")
    private int status;
    /**
     * A value of -1 stands for "no accuracy", which getAccuracyString prints as "-%".
     */
    @SerializedName("accuracy")
    private float accuracy=-1;
    @SerializedName("percent")
    private float percent=-1;

    /**
     * Has no SerializedName, so Gson uses the field name itself; the -99 default survives
     * parceling because the field is written and read with the rest.
     */
    private int copyStatus=-99;

    private int type_id; //题目类型

    /**
     * Mirrors writeToParcel field by field. Adding a field means inserting it at the same position
     * on both sides.
     */
    protected ImageTimuEntity(Parcel in) {
        version = in.readInt();
        num = in.readLong();
        type = in.readInt();
        titleImage = in.readParcelable(Image.class.getClassLoader());
        analysisImage = in.readParcelable(Image.class.getClassLoader());
        isRight = in.readByte() != 0;
        choiceNum = in.readInt();
        rightChoiceAnswer = in.createStringArray();
        myChoiceAnswer = in.createStringArray();
        // createTypedArrayList returns null for a list written as null; getMyAnalyzeAnswerList
        // covers that case.
        myAnalyzeAnswerList=in.createTypedArrayList(MyAnalyzeAnswerEntity.CREATOR);
        status=in.readInt();
        accuracy=in.readFloat();
        percent=in.readFloat();
        copyStatus=in.readInt();
        type_id=in.readInt();
    }

    public ImageTimuEntity() {
    }

    public static final Creator<ImageTimuEntity> CREATOR = new Creator<ImageTimuEntity>() {
        @Override
        public ImageTimuEntity createFromParcel(Parcel in) {
            return new ImageTimuEntity(in);
        }

        @Override
        public ImageTimuEntity[] newArray(int size) {
            return new ImageTimuEntity[size];
        }
    };

    public float getAccuracy() {
        return accuracy;
    }

    /**
     * Treats accuracy as a fraction, multiplies by 100 and drops the decimals. For example, 0.876
     * becomes 87 and then "87%", while any negative value gives "-%".
     */
    public String getAccuracyString(){
        if(accuracy<0)
            return "-%";
        return String.valueOf((int)(100*accuracy))+"%";
    }

    public Image getAnalysisImage() {
        return analysisImage;
    }

    public int getChoiceNum() {
        return choiceNum;
    }

    public int getCopyStatus() {
        return copyStatus;
    }

    /**
     * 获取我的答案解析列表
     */
    public ArrayList<MyAnalyzeAnswerEntity> getMyAnalyzeAnswerList() {
        if(myAnalyzeAnswerList==null){
            myAnalyzeAnswerList=new ArrayList<>();
        }
        return myAnalyzeAnswerList;
    }

    /**
     * Joins the non-empty choices in array order, so ["A", "", "C"] gives "AC". A null array, or
     * one whose entries are all empty, gives "未做".
     */
    public String getMyAnswerLetter() {
        if(myChoiceAnswer==null)
            return "未做";
        String letter="";
        for(int i=0;i<myChoiceAnswer.length;i++){
            if(!TextUtils.isEmpty(myChoiceAnswer[i])) {
                letter = letter + myChoiceAnswer[i];
            }
        }
        if(TextUtils.isEmpty(letter))
            letter="未做";
        return letter;
    }

    public String[] getMyChoiceAnswer() {
        return myChoiceAnswer;
    }

    public long getNum() {
        return num;
    }

    public float getPercent() {
        return percent;
    }

    /**
     * Builds the string the same way as getMyAnswerLetter, but from the standard answer, and falls
     * back to "无".
     */
    public String getRightAnswerLetter() {
        if(rightChoiceAnswer==null)
            return "无";
        String letter="";
        for(int i=0;i<rightChoiceAnswer.length;i++){
            if(!TextUtils.isEmpty(rightChoiceAnswer[i])) {
                letter = letter + rightChoiceAnswer[i];
            }
        }
        if(TextUtils.isEmpty(letter))
            letter="无";
        return letter;
    }

    public String[] getRightChoiceAnswer() {
        return rightChoiceAnswer;
    }

    public int getStatus() {
        return status;
    }

    public Image getTitleImage() {
        return titleImage;
    }

    public int getType() {
        return type;
    }

    public int getType_id() {
        return type_id;
    }

    public int getVersion() {
        return version;
    }

    /**
     * 判断是否是单选题
     */
    public boolean isChoice() {
        // Reads type only; isChoiceMultiple reads the separate type_id field, so the two checks do
        // not depend on each other.
        return getType() == 0;
    }

    /**
     * 判断是否是复选题
     */
    public boolean isChoiceMultiple() {
        // Compares type_id with 13; the type field is not consulted.
        return type_id == 13;
    }

    /**
     * 判断题是不是已经批阅过了
     * @param withOutTeacher 为true时直接返回true；否则status为-2或3时返回false
     */
    public boolean isCorrected(boolean withOutTeacher){
        if(withOutTeacher)
            return true;
        return getStatus() != -2 && getStatus() != 3;
    }

    /**
     * True exactly when getMyAnswerLetter would return "未做": a null array or every entry empty.
     */
    public boolean isMyAnswerEmpty(){
        if(myChoiceAnswer==null)
            return true;
        for(int i=0;i<myChoiceAnswer.length;i++){
            if(!TextUtils.isEmpty(myChoiceAnswer[i]))
                return false;
        }
        return true;
    }

    public boolean isRight() {
        return isRight;
    }

    /**
     * 判断是否在当前版本支持显示
     */
    public boolean isVersionSupport(){
        //如果接口返回的version比公用版本还要大 则说明版本未更新
        if(version > SUPPORT_VERSION)
            return false;
        // Reached when version is 0 (for example, never set) or 1; any larger value has already
        // returned false.
        return true;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public void setAnalysisImage(Image analysisImage) {
        this.analysisImage = analysisImage;
    }

    public void setChoiceNum(int choiceNum) {
        this.choiceNum = choiceNum;
    }

    public void setCopyStatus(int copyStatus) {
        this.copyStatus = copyStatus;
    }

    public void setMyAnalyzeAnswerList(ArrayList<MyAnalyzeAnswerEntity> myAnalyzeAnswerList) {
        this.myAnalyzeAnswerList = myAnalyzeAnswerList;
    }

    public void setMyChoiceAnswer(String[] myChoiceAnswer) {
        this.myChoiceAnswer = myChoiceAnswer;
    }

    public void setNum(long num) {
        this.num = num;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public void setRight(boolean right) {
        isRight = right;
    }

    public void setRightChoiceAnswer(String[] rightChoiceAnswer) {
        this.rightChoiceAnswer = rightChoiceAnswer;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitleImage(Image titleImage) {
        this.titleImage = titleImage;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is fixed and must match the Parcel constructor. Null string arrays and lists
        // are written as null markers and read back as null.
        dest.writeInt(this.version);
        dest.writeLong(this.num);
        dest.writeInt(this.type);
        dest.writeParcelable(this.titleImage, flags);
        dest.writeParcelable(this.analysisImage, flags);
        dest.writeByte((byte) (this.isRight ? 1 : 0));
        dest.writeInt(this.choiceNum);
        dest.writeStringArray(this.rightChoiceAnswer);
        dest.writeStringArray(this.myChoiceAnswer);
        dest.writeTypedList(this.myAnalyzeAnswerList);
        dest.writeInt(this.status);
        dest.writeFloat(this.accuracy);
        dest.writeFloat(this.percent);
        dest.writeInt(this.copyStatus);
        dest.writeInt(this.type_id);
    }

}
