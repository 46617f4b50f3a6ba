/*
 * Wraps the error data of a WeChat login: the union id, open id and auth code, the same three
 * values WeChatBindPhoneReq carries when a phone is bound.
 */
package com.syvatro.live.domain.response;

/**
 * Error body of a WeChat login that still needs a phone: the WeChat ids to bind with.
 */
public class ErrResponse {
    /**
     * Null when the error body has no data object, so check it before calling its getters.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String union_id;
        private String open_id;
        private String auth_code;

        public String getUnion_id() {
            return union_id;
        }

        public void setUnion_id(String union_id) {
            this.union_id = union_id;
        }

        public String getOpen_id() {
            return open_id;
        }

        public void setOpen_id(String open_id) {
            this.open_id = open_id;
        }

        public String getAuth_code() {
            return auth_code;
        }

        public void setAuth_code(String auth_code) {
            this.auth_code = auth_code;
        }
    }
}
