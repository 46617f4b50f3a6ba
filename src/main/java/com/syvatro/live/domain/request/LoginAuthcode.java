/*
 * Extends SliderCheck with one private auth_code string and declares no constructor or accessors.
 */
package com.syvatro.live.domain.request;

import com.syvatro.live.domain.common.SliderCheck;

public class LoginAuthcode extends SliderCheck {
    private String auth_code;
}
