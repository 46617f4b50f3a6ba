/*
 * Data holder for first-visit and follow prompt flags, plus the titles and account name shown with
 * them. The is_-prefixed flags have getters and setters, while first_entry, first_view and the two
 * title strings have getters only.
 */
package com.syvatro.live.domain.response;

public class FirstShowInfoResp {

    private boolean is_add_tutor_wechat;
    private boolean is_ab_test;
    /**
     * is_first_entry and first_entry are separate fields with separate accessors, so reading one
     * says nothing about the other.
     */
    private boolean is_first_entry;
    private boolean is_follow_wechat_account;
    private String wechat_account_name;
    /**
     * ab_page is a raw integer passed through as given; the class attaches no meaning to its
     * values.
     */
    private int ab_page;
    /**
     * The first-visit prompts the curriculum page shows.
     */
    private boolean first_entry;
    /**
     * No setter exists for this field or the two titles below, so through this class they stay
     * false or null unless they are filled without the setters.
     */
    private boolean first_view;
    private String add_tutor_wechat_title;
    private String follow_wechat_account_title;

    public boolean isFirst_entry() {
        return first_entry;
    }

    public boolean isFirst_view() {
        return first_view;
    }

    public String getAdd_tutor_wechat_title() {
        return add_tutor_wechat_title;
    }

    public String getFollow_wechat_account_title() {
        return follow_wechat_account_title;
    }

    public int getAb_page() {
        return ab_page;
    }

    public String getWechat_account_name() {
        return wechat_account_name;
    }

    public boolean isIs_ab_test() {
        return is_ab_test;
    }

    public boolean isIs_add_tutor_wechat() {
        return is_add_tutor_wechat;
    }

    public boolean isIs_first_entry() {
        return is_first_entry;
    }

    public boolean isIs_follow_wechat_account() {
        return is_follow_wechat_account;
    }

    public void setAb_page(int ab_page) {
        this.ab_page = ab_page;
    }

    public void setIs_ab_test(boolean is_ab_test) {
        this.is_ab_test = is_ab_test;
    }

    public void setIs_add_tutor_wechat(boolean is_add_tutor_wechat) {
        this.is_add_tutor_wechat = is_add_tutor_wechat;
    }

    public void setIs_first_entry(boolean is_first_entry) {
        this.is_first_entry = is_first_entry;
    }

    public void setIs_follow_wechat_account(boolean is_follow_wechat_account) {
        this.is_follow_wechat_account = is_follow_wechat_account;
    }

    public void setWechat_account_name(String wechat_account_name) {
        this.wechat_account_name = wechat_account_name;
    }
}
