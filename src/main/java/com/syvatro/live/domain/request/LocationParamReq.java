/*
 * Carries one city_code string, fixed at construction, with no getter or setter exposing it.
 */
package com.syvatro.live.domain.request;

public class LocationParamReq {

    private String city_code;

    public LocationParamReq(String city_code) {
        this.city_code = city_code;
    }
}
