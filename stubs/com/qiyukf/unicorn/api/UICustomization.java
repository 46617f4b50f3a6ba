// Stand-in for the Qiyu customer-service SDK com.qiyukf.unicorn.api.UICustomization (not on Maven Central): the chat screen's look.
package com.qiyukf.unicorn.api;

public class UICustomization {
    public String rightAvatar;
    public int screenOrientation;
    public boolean titleCenter;
}
