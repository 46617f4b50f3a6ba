/*
 * Response listing feedback categories, each with an id, a scene name and its question types; a
 * question type can be written to a Parcel so the chosen one can travel inside an Intent or
 * Bundle.
 */
package com.syvatro.live.domain.response;

import java.util.List;

/**
 * Feedback categories.
 */
public class FeedbackCategroyResp {
    /**
     * Returned and replaced as a whole list; it is null when the response has no category_list.
     */
    private List<CategoryListBean> category_list;

    public List<CategoryListBean> getCategory_list() {
        return category_list;
    }

    public void setCategory_list(List<CategoryListBean> category_list) {
        this.category_list = category_list;
    }

    public static class CategoryListBean {
        private String id;
        private String scene_name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getScene_name() {
            return scene_name;
        }

        public void setScene_name(String scene_name) {
            this.scene_name = scene_name;
        }

        /**
         * Declared after the accessors and has no setter; it is null when a category has no
         * question_type_list.
         */
        private List<QuestionTypeListBean> question_type_list;

        public List<QuestionTypeListBean> getQuestion_type_list() {
            return question_type_list;
        }

        /**
         * One question type of a category; handed back to the feedback screen as "typeBean".
         */
        public static class QuestionTypeListBean implements android.os.Parcelable {
            /**
             * type_num and type_name have getters only; the Parcel constructor is the only
             * constructor that sets them.
             */
            private int type_num;
            private String type_name;

            public int getType_num() {
                return type_num;
            }

            public String getType_name() {
                return type_name;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(android.os.Parcel dest, int flags) {
                // Writes type_num then type_name; the Parcel constructor reads them in the same
                // order, so change both together.
                dest.writeInt(type_num);
                dest.writeString(type_name);
            }

            protected QuestionTypeListBean(android.os.Parcel in) {
                type_num = in.readInt();
                type_name = in.readString();
            }

            /**
             * Recreates question types and arrays of them from a Parcel.
             */
            public static final Creator<QuestionTypeListBean> CREATOR = new Creator<QuestionTypeListBean>() {
                @Override
                public QuestionTypeListBean createFromParcel(android.os.Parcel in) {
                    return new QuestionTypeListBean(in);
                }

                @Override
                public QuestionTypeListBean[] newArray(int size) {
                    return new QuestionTypeListBean[size];
                }
            };
        }
    }
}
