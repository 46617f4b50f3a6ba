/*
 * Public-field holder for a reference text, a token id, request ids nested under params.request,
 * and a float overall value under result.
 */
package com.syvatro.live.domain.timu;

public class OralEndBean {

    public String refText;
    public OralParamBean params;
    public OralDeatilBean result;
    public String tokenId;

    public  static  class  OralParamBean
    {

        public OralResultBean request;

    }

    public static class  OralResultBean
    {
        public String parent_request_id;
        public String request_id;
    }

    public  class OralDeatilBean
    {
        public float overall;
    }
}
