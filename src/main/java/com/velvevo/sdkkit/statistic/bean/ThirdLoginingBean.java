/*
 * Carries a third-party login callback's three strings, filled either from arguments or from a
 * map.
 */
package com.velvevo.sdkkit.statistic.bean;

import java.util.HashMap;

/**
 * 第三方平台登录回调
 * 
 */
public class ThirdLoginingBean {

    public ThirdLoginingBean(String sfrom, String platform, String content) {
        this.sfrom = sfrom;
        this.platform = platform;
        this.content = content;
    }

    /**
     * Field initializers run before this body, so a key missing from the map yields null,
     * overriding the empty-string default; a null map throws NullPointerException.
     */
    public ThirdLoginingBean(HashMap<String, String> map) {
        this.sfrom = map.get("sfrom");
        this.platform = map.get("platform");
        this.content = map.get("content");
    }

    /**
     * Both constructors assign all three fields, so these empty defaults are always overwritten.
     */
    private String sfrom = "";
    private String platform = "";
    private String content = "";

    public String getSfrom() {
        return sfrom;
    }

    public void setSfrom(String sfrom) {
        this.sfrom = sfrom;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "ThirdLoginingBean [sfrom=" + sfrom + ", platform=" + platform
                + ", content=" + content + "]";
    }

}
