/*
 * Carries one device's description as ten String fields, each behind a getter and setter that
 * store and return the value as given, with no validation, parsing or defaults, so every field
 * reads null until its setter runs.
 */
package com.velvevo.sdkkit.statistic.bean;

/**
 * 设备信息实体类
 *
 */
public class DeviceInfos {

    private String os; // android或者ios
    private String osVer; // 设备的系统版本
    private String deivce; // 设备型号
    /*
     * 是否越狱 ，当os==android时，值可填写为0或者1 0表示非root，1表示root当os==ios时，若为普通用户，时可不填，若为已越狱用户，则填写0
     */
    private String root;
    private String deviceToke; // android的imei，ios的dtoken
    private String resolution; // 设备分辨率（如：960*640）
    private String wlan; // 设备上网方式（WIFI或者3G等等）
    private String lang; // 设备语言
    private String netwrok; // 网络运营商（如：中国移动，中国联通等）
    /**
     * Like the other fields, this holds whatever reference the setter received, with no trimming
     * or format check.
     */
    private String cookie;

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getOsVer() {
        return osVer;
    }

    public void setOsVer(String osVer) {
        this.osVer = osVer;
    }

    public String getDeivce() {
        return deivce;
    }

    public void setDeivce(String deivce) {
        this.deivce = deivce;
    }

    public String getRoot() {
        return root;
    }

    public void setRoot(String root) {
        this.root = root;
    }

    public String getDeviceToke() {
        return deviceToke;
    }

    public void setDeviceToke(String deviceToke) {
        this.deviceToke = deviceToke;
    }

    /**
     * Returns the text as stored; a width*height form such as 960*640 is not split into numbers
     * here.
     */
    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getWlan() {
        return wlan;
    }

    public void setWlan(String wlan) {
        this.wlan = wlan;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getNetwrok() {
        return netwrok;
    }

    public void setNetwrok(String netwrok) {
        this.netwrok = netwrok;
    }

}
