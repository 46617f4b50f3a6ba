/*
 * Describes a school subject as an id and display name pair, with shared constants for the known
 * subjects and static helpers that choose icons, backgrounds and text colours for curriculum list
 * items. The helpers match a subject name against those constants and never look at the id. Each
 * helper falls back to a default resource when no constant matches. Instances are read from JSON
 * through the Gson keys id and name, and they pass between Android components as a Parcel that
 * holds the id before the name.
 */
package com.syvatro.live.domain.user;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.annotations.SerializedName;
import com.syvatro.live.common.widget.imageview.round.RoundedImageView;
import com.evdeto.wx.R;

public class Subject implements Parcelable {
    /**
     * Shared constants. The helpers below compare names against each constant's current mName, so
     * calling setName or setId on one of these instances changes what every helper matches across
     * the app.
     */
    public static final Subject CHINESE = new Subject("21", "语文");
    public static final Subject MATH = new Subject("20", "数学");
    public static final Subject ENGLISH = new Subject("22", "英语");
    public static final Subject PHYSICS = new Subject("26", "物理");
    public static final Subject CHEMISTRY = new Subject("25", "化学");
    public static final Subject BIOLOGY = new Subject("24", "生物");
    public static final Subject GEOGRAPHY = new Subject("23", "地理");
    public static final Subject HISTORY = new Subject("27", "历史");
    public static final Subject POLITICS = new Subject("28", "政治");
    public static final Subject WEN_ZONG = new Subject("29", "文综");
    public static final Subject LI_ZONG = new Subject("30", "理综");
    public static final Subject SCIENCE = new Subject("31", "科学");
    public static final Subject OLYMPIC_MATH = new Subject("32", "奥数");
    /**
     * Thirteen entries, one per constant above. HISTORY comes before GEOGRAPHY here, unlike the
     * declaration order, so code that iterates this array sees that order.
     */
    public static final Subject[] SUBJECTS = new Subject[]{CHINESE, MATH, ENGLISH,
            PHYSICS, CHEMISTRY, BIOLOGY, HISTORY, GEOGRAPHY, POLITICS, WEN_ZONG, LI_ZONG, SCIENCE, OLYMPIC_MATH};
    /**
     * Gson fills these from the JSON keys id and name. Either may be null or empty when the
     * payload omits it, and then equals returns false.
     */
    @SerializedName("id")
    private String mId;
    @SerializedName("name")
    private String mName;

    public Subject(String id, String name) {
        mId = id;
        mName = name;
    }

    /**
     * 通过名字返回课程列表头部直播图标
     *
     * @param name 科目名字
     * @return 图标id
     */
    public static int getMyCurriculumLivingGif(String name) {
        // The result depends only on whether name is empty: any non-empty name, such as 数学, yields
        // gif_living_right, while null or an empty string yields living_chinese.
        int res;
        if (!TextUtils.isEmpty(name)) {
            res = R.drawable.gif_living_right;
        } else {
            if (TextUtils.isEmpty(name)) {
                res = R.drawable.living_chinese;
            } else if (name.equals(Subject.CHINESE.getName())) {
                res = R.drawable.living_chinese;
            } else if (name.equals(Subject.MATH.getName())) {
                res = R.drawable.living_mathematical;
            } else if (name.equals(Subject.ENGLISH.getName())) {
                res = R.drawable.living_english;
            } else if (name.equals(Subject.PHYSICS.getName())) {
                res = R.drawable.living_physical;
            } else if (name.equals(Subject.CHEMISTRY.getName())) {
                res = R.drawable.living_chemical;
            } else if (name.equals(Subject.BIOLOGY.getName())) {
                res = R.drawable.living_biological;
            } else if (name.equals(Subject.HISTORY.getName())) {
                res = R.drawable.living_history;
            } else if (name.equals(Subject.GEOGRAPHY.getName())) {
                res = R.drawable.living_geographical;
            } else if (name.equals(Subject.POLITICS.getName())) {
                res = R.drawable.living_political;
            } else {
                res = R.drawable.living_chinese;
            }
        }
        return res;
    }

    /**
     * When anciTime is true the view is hidden and its image is left alone. Otherwise the view is
     * shown and gets a background matched by name. Only the nine subjects from CHINESE to POLITICS
     * have their own drawable, so 文综, 理综, 科学, 奥数, null or any unknown name gets
     * item_curriclum_bg_other.
     */
    public static void setMyCurriculumSubjectBgImage(RoundedImageView imageView, String name, boolean anciTime) {
        // Returns without any change for a null view.
        if (imageView == null) {
            return;
        }
        if (anciTime) {
            // GONE rather than INVISIBLE, so the view also takes no layout space.
            imageView.setVisibility(View.GONE);
        } else {
            // Visibility is restored on every call because an earlier call with anciTime true may
            // have left this view GONE.
            imageView.setVisibility(View.VISIBLE);
            if (Subject.CHINESE.getName().equals(name)) {
                imageView.setImageResource(R.drawable.item_curriclum_bg_chinese);
            } else if (Subject.MATH.getName().equals(name)) {
                imageView.setImageResource(R.drawable.item_curriclum_bg_math);
            } else if (Subject.ENGLISH.getName().equals(name)) {
                imageView.setImageResource(R.drawable.item_curriclum_bg_english);
            } else if (Subject.PHYSICS.getName().equals(name)) {
                imageView.setImageResource(R.drawable.item_curriclum_bg_physics);
            } else if (Subject.CHEMISTRY.getName().equals(name)) {
                imageView.setImageResource(R.drawable.item_curriclum_bg_chemistry);
            } else if (Subject.BIOLOGY.getName().equals(name)) {
                imageView.setImageResource(R.drawable.item_curriclum_bg_biology);
            } else if (Subject.HISTORY.getName().equals(name)) {
                imageView.setImageResource(R.drawable.item_curriclum_bg_history);
            } else if (Subject.GEOGRAPHY.getName().equals(name)) {
                imageView.setImageResource(R.drawable.item_curriclum_bg_geographical);
            } else if (Subject.POLITICS.getName().equals(name)) {
                imageView.setImageResource(R.drawable.item_curriclum_bg_political);
            } else {
                imageView.setImageResource(R.drawable.item_curriclum_bg_other);
            }
        }
    }

    /**
     * Chooses between two icon sets: anciTime true selects the end variant and false the no_end
     * variant, for the same nine named subjects plus an other fallback. Unlike the background
     * helper, this one never changes visibility. Example: name 英语 with anciTime false sets
     * item_curriclum_no_end_icon_english.
     */
    public static void setMyCurriculumSubjectImage(ImageView imageView, String name, boolean anciTime) {
        if (imageView == null) {
            return;
        }
        // Calling equals on the constant's name keeps a null name from throwing; a null name ends
        // in the other branch.
        if (Subject.CHINESE.getName().equals(name)) {
            imageView.setImageResource(anciTime ? R.drawable.item_curriclum_end_icon_chinese : R.drawable.item_curriclum_no_end_icon_chinese);
        } else if (Subject.MATH.getName().equals(name)) {
            imageView.setImageResource(anciTime ? R.drawable.item_curriclum_end_icon_math : R.drawable.item_curriclum_no_end_icon_math);
        } else if (Subject.ENGLISH.getName().equals(name)) {
            imageView.setImageResource(anciTime ? R.drawable.item_curriclum_end_icon_english : R.drawable.item_curriclum_no_end_icon_english);
        } else if (Subject.PHYSICS.getName().equals(name)) {
            imageView.setImageResource(anciTime ? R.drawable.item_curriclum_end_icon_physics : R.drawable.item_curriclum_no_end_icon_physics);
        } else if (Subject.CHEMISTRY.getName().equals(name)) {
            imageView.setImageResource(anciTime ? R.drawable.item_curriclum_end_icon_chemistry : R.drawable.item_curriclum_no_end_icon_chemistry);
        } else if (Subject.BIOLOGY.getName().equals(name)) {
            imageView.setImageResource(anciTime ? R.drawable.item_curriclum_end_icon_biology : R.drawable.item_curriclum_no_end_icon_biology);
        } else if (Subject.HISTORY.getName().equals(name)) {
            imageView.setImageResource(anciTime ? R.drawable.item_curriclum_end_icon_history : R.drawable.item_curriclum_no_end_icon_history);
        } else if (Subject.GEOGRAPHY.getName().equals(name)) {
            imageView.setImageResource(anciTime ? R.drawable.item_curriclum_end_icon_geographical : R.drawable.item_curriclum_no_end_icon_geographical);
        } else if (Subject.POLITICS.getName().equals(name)) {
            imageView.setImageResource(anciTime ? R.drawable.item_curriclum_end_icon_political : R.drawable.item_curriclum_no_end_icon_political);
        } else {
            imageView.setImageResource(anciTime ? R.drawable.item_curriclum_end_icon_other : R.drawable.item_curriclum_no_end_icon_other);
        }
    }

    /**
     * Sets the text colour in priority order. anciTime true always wins with my_curriculum_end,
     * then a null or empty name gives my_curriculum_default, then each of the nine named subjects
     * has its own colour, and any other name falls back to the default. Example: 物理 with anciTime
     * false gives my_curriculum_physical.
     */
    public static void setMyCurriculumTypeTextColor(TextView typeTv, String name, boolean anciTime) {
        if (typeTv == null) {
            return;
        }
        // Resources come from the TextView itself, so no Context parameter is needed.
        Resources resources = typeTv.getResources();
        if (anciTime) {
            typeTv.setTextColor(resources.getColor(R.color.my_curriculum_end));
        } else if (TextUtils.isEmpty(name)) {
            typeTv.setTextColor(resources.getColor(R.color.my_curriculum_default));
        } else if (name.equals(Subject.CHINESE.getName())) {
            typeTv.setTextColor(resources.getColor(R.color.my_curriculum_chinese));
        } else if (name.equals(Subject.MATH.getName())) {
            typeTv.setTextColor(resources.getColor(R.color.my_curriculum_math));
        } else if (name.equals(Subject.ENGLISH.getName())) {
            typeTv.setTextColor(resources.getColor(R.color.my_curriculum_english));
        } else if (name.equals(Subject.PHYSICS.getName())) {
            typeTv.setTextColor(resources.getColor(R.color.my_curriculum_physical));
        } else if (name.equals(Subject.CHEMISTRY.getName())) {
            typeTv.setTextColor(resources.getColor(R.color.my_curriculum_chemical));
        } else if (name.equals(Subject.BIOLOGY.getName())) {
            typeTv.setTextColor(resources.getColor(R.color.my_curriculum_biological));
        } else if (name.equals(Subject.HISTORY.getName())) {
            typeTv.setTextColor(resources.getColor(R.color.my_curriculum_history));
        } else if (name.equals(Subject.GEOGRAPHY.getName())) {
            typeTv.setTextColor(resources.getColor(R.color.my_curriculum_geographical));
        } else if (name.equals(Subject.POLITICS.getName())) {
            typeTv.setTextColor(resources.getColor(R.color.my_curriculum_political));
        } else {
            typeTv.setTextColor(resources.getColor(R.color.my_curriculum_default));
        }
    }

    /**
     * Returns true only when both ids and both names are non-empty and pairwise equal. If either
     * object has a null or empty id or name the result is false, even when an instance is compared
     * with itself. Example: two Subjects with id 20 and name 数学 are equal, but id 20 with an empty
     * name is not.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Subject) {
            Subject subject = (Subject) obj;
            if (!TextUtils.isEmpty(this.mId)
                    && !TextUtils.isEmpty(subject.mId)
                    && !TextUtils.isEmpty(this.mName)
                    && !TextUtils.isEmpty(subject.mName)) {
                return this.mId.equals(subject.mId) && this.mName.equals(subject.mName);
            }
        }
        return false;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setName(String name) {
        mName = name;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the id and then the name. The Parcel constructor must read them in this same order,
     * or the two fields swap.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mId);
        dest.writeString(this.mName);
    }

    /**
     * Reads in the order that writeToParcel wrote. Either string comes back null if it was null
     * when written.
     */
    protected Subject(Parcel in) {
        this.mId = in.readString();
        this.mName = in.readString();
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild instances from a Parcel.
     * newArray only allocates an array whose slots are all null.
     */
    public static final Creator<Subject> CREATOR = new Creator<Subject>() {
        @Override
        public Subject createFromParcel(Parcel source) {
            return new Subject(source);
        }

        @Override
        public Subject[] newArray(int size) {
            return new Subject[size];
        }
    };
}
