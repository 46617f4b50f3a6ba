/*
 * Holds a list of advert entries, each a ListBean that can be written into and rebuilt from an
 * Android Parcel. ListBean's Parcel constructor and writeToParcel must agree on order and types:
 * three strings, an int, two booleans sent as bytes, an int, a string and a long. CREATOR lets
 * Parcel rebuild entries from that stream. AdvertResp itself is not Parcelable, so only single
 * ListBeans can go into a Parcel.
 */
package com.syvatro.live.domain.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AdvertResp {

    /**
     * list : [{"title":"","image":"","pad_image":"","hold_time":"","is_can_skip":false,"is_show_tag":false,"redirect_type":"","link_url":""}]
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean implements Parcelable {
        /**
         * title : 标题
         * image : 地址
         * pad_image :横向广告图片地址
         * hold_time : 持续显示时长 单位毫秒
         * is_can_skip :是否可以跳过
         * is_show_tag :是否显示tag
         * redirect_type :跳转类型
         * link_url :跳转url
         * end_time 闪屏展示结束时间
         */
        private String title;
        private String image;
        private String pad_image;
        private int hold_time;
        private boolean is_can_skip;
        private boolean is_show_tag;
        private int redirect_type;
        private String link_url;
        /**
         * Missing from the sample list above, yet part of the Parcel layout, written and read
         * last.
         */
        private long end_time;


        /**
         * Reads in exactly the order writeToParcel writes; adding or moving a field in one method
         * but not the other shifts every later read and garbles the entry.
         */
        protected ListBean(Parcel in) {
            title = in.readString();
            image = in.readString();
            pad_image = in.readString();
            hold_time = in.readInt();
            // Any nonzero byte reads back as true, matching the 1 or 0 that writeToParcel stores.
            is_can_skip = in.readByte() != 0;
            is_show_tag = in.readByte() != 0;
            redirect_type = in.readInt();
            link_url = in.readString();
            end_time = in.readLong();
        }

        /**
         * Declaring the protected Parcel constructor removes Java's implicit no-argument one, so
         * this restores it for entries built empty and filled through setters.
         */
        public ListBean() {

        }

        /**
         * createFromParcel delegates to the Parcel constructor; newArray allocates an array of
         * nulls of the requested size.
         */
        public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
            @Override
            public ListBean createFromParcel(Parcel in) {
                return new ListBean(in);
            }

            @Override
            public ListBean[] newArray(int size) {
                return new ListBean[size];
            }
        };

        public long getEnd_time() {
            return end_time;
        }

        public int getHold_time() {
            return hold_time;
        }

        public String getImage() {
            return image;
        }

        public String getLink_url() {
            return link_url;
        }

        public String getPad_image() {
            return pad_image;
        }

        public int getRedirect_type() {
            return redirect_type;
        }

        public String getTitle() {
            return title;
        }

        public boolean isIs_can_skip() {
            return is_can_skip;
        }

        public boolean isIs_show_tag() {
            return is_show_tag;
        }

        public void setEnd_time(long end_time) {
            this.end_time = end_time;
        }

        public void setHold_time(int hold_time) {
            this.hold_time = hold_time;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setIs_can_skip(boolean is_can_skip) {
            this.is_can_skip = is_can_skip;
        }

        public void setIs_show_tag(boolean is_show_tag) {
            this.is_show_tag = is_show_tag;
        }

        public void setLink_url(String link_url) {
            this.link_url = link_url;
        }

        public void setPad_image(String pad_image) {
            this.pad_image = pad_image;
        }

        public void setRedirect_type(int redirect_type) {
            this.redirect_type = redirect_type;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public int describeContents() {
            // Zero marks the content as holding no file descriptors, which fits these strings,
            // ints, bytes and long.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(image);
            dest.writeString(pad_image);
            dest.writeInt(hold_time);
            // Example: is_can_skip true and is_show_tag false write bytes 1 then 0, which the
            // Parcel constructor turns back into true and false.
            dest.writeByte((byte) (is_can_skip ? 1 : 0));
            dest.writeByte((byte) (is_show_tag ? 1 : 0));
            dest.writeInt(redirect_type);
            dest.writeString(link_url);
            dest.writeLong(end_time);
        }
    }
}
