/*
 * Response for the discovery content, of which only the recommend card is modelled; the card lists
 * subjects, and each subject is Parcelable so it can pass between components.
 */
package com.syvatro.live.domain.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The discovery tab's content; its recommend card names the subjects recommended courses are
 * listed by.
 */
public class DiscoveryDetailResp {
    private RecommendCardBean recommend_card;

    public RecommendCardBean getRecommend_card() {
        return recommend_card;
    }

    public static class RecommendCardBean {
        private List<SubjectListBean> subject_list;

        public List<SubjectListBean> getSubject_list() {
            // Returns the stored list itself, not a copy; it is null when the card has no
            // subject_list.
            return subject_list;
        }

        /** A subject: its code (0 for all subjects) and name. */
        public static class SubjectListBean implements Parcelable {
            private int code;
            private String zh_cn;

            /**
             * No-arg constructor for building a subject and filling it through the setters.
             */
            public SubjectListBean() {
            }

            protected SubjectListBean(Parcel in) {
                // Reads code then zh_cn, the order writeToParcel uses; reordering only one side
                // would mix up the fields.
                code = in.readInt();
                zh_cn = in.readString();
            }

            public int getCode() {
                return code;
            }

            public void setCode(int code) {
                this.code = code;
            }

            public String getZh_cn() {
                return zh_cn;
            }

            public void setZh_cn(String zh_cn) {
                this.zh_cn = zh_cn;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(code);
                dest.writeString(zh_cn);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Recreates subjects and arrays of them from a Parcel.
             */
            public static final Creator<SubjectListBean> CREATOR = new Creator<SubjectListBean>() {
                @Override
                public SubjectListBean createFromParcel(Parcel in) {
                    return new SubjectListBean(in);
                }

                @Override
                public SubjectListBean[] newArray(int size) {
                    return new SubjectListBean[size];
                }
            };
        }
    }
}
