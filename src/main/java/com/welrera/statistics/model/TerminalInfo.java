/*
 * Holds the device and app description for statistics messages in fields that have setters but no
 * getters. MessageCodec's field-based SerializeConfig reads the fields directly into the JSON
 * body.
 */
package com.welrera.statistics.model;

/**
 * 终端信息, filled by TerminalInfoUtil.
 */
public class TerminalInfo {

    private String hsman;//厂商
    private String hstype;//型号
    private String osVer;//操作系统版本
    /**
     * Width and height are short, so each must fit in -32768 to 32767.
     */
    private short screenWidth;
    private short screenHeight;
    private short ramSize;//内存大小(MB)
    private String imei;
    private String imsi;
    /**
     * lac is a short here too, and unlike the ad-side TerminalInfo this class keeps no cellId.
     */
    private short lac;
    private String ip;
    private int networkType;//NetworkConstants
    private String mac;
    /**
     * appId is text here, unlike the Integer appId of the ad-side UserOperateInfo.
     */
    private String appId;
    private String channelId;//渠道id
    private String apkVerName;//APK版本名称
    private int versionCode;//APK版本号
    /**
     * The field names are the JSON keys, because serialization goes by field, so renaming a field
     * changes the message.
     */
    private String pName;//应用包名

    public void setHsman(String hsman) {
        this.hsman = hsman;
    }

    public void setHstype(String hstype) {
        this.hstype = hstype;
    }

    public void setOsVer(String osVer) {
        this.osVer = osVer;
    }

    public void setScreenWidth(short screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(short screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setRamSize(short ramSize) {
        this.ramSize = ramSize;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setLac(short lac) {
        this.lac = lac;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setApkVerName(String apkVerName) {
        this.apkVerName = apkVerName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setpName(String pName) {
        this.pName = pName;
    }
}
