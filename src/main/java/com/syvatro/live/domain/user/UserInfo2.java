/*
 * Groups a UserLocationInfo, held under edit_location_limit, with a StudentGrade that holds a code
 * and a zh_cn string.
 */
package com.syvatro.live.domain.user;

public class UserInfo2 {

    private UserLocationInfo edit_location_limit;

    private StudentGrade grade;

    public UserLocationInfo getEdit_location_limit() {
        return edit_location_limit;
    }

    public void setEdit_location_limit(UserLocationInfo edit_location_limit) {
        this.edit_location_limit = edit_location_limit;
    }

    public StudentGrade getGrade() {
        return grade;
    }

    public void setGrade(StudentGrade grade) {
        this.grade = grade;
    }


    /**
     * StudentGrade is static, so it can be built without a UserInfo2. Both of its strings stay
     * null until set.
     */
    public static class StudentGrade {
        private String code;
        private String zh_cn;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getZh_cn() {
            return zh_cn;
        }

        public void setZh_cn(String zh_cn) {
            this.zh_cn = zh_cn;
        }
    }

}
