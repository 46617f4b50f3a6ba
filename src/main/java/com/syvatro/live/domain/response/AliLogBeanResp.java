/*
 * Response holding a temporary access key, its secret and a security token, together with the
 * endpoint and the log store name that logs are written to.
 */
package com.syvatro.live.domain.response;

/**
 * STS credentials and target of the remote log store.
 */
public class AliLogBeanResp {
    private String access_key_id;
    /**
     * All fields have getters only, so nothing here changes them once they are filled.
     */
    private String access_key_secret;
    private String security_token;
    private String endpoint;
    private String log_store;

    public String getAccess_key_id() {
        return access_key_id;
    }

    public String getAccess_key_secret() {
        return access_key_secret;
    }

    public String getSecurity_token() {
        return security_token;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getLog_store() {
        return log_store;
    }
}
