/*
 * Holds one user-operation record as a mutable bean: app and channel identifiers, APK version
 * number and name, package name and an int action code, each read and written through its getter
 * and setter. The name, fName and orderNum fields have no accessors and are left out of toString.
 */
package com.welrera.statistics.model;

public class UserOperateInfo {

    private String appId;
    private String chId;//渠道id
    private String name;
    private int apkVer;//APK版本号
    private String apkVerName;//APK版本名称
    private String pName;//应用包名
    /**
     * Int action code, printed unquoted by toString, while apkVer, also an int, is printed inside
     * quotes.
     */
    private int act;
    private String fName;
    private int orderNum;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getChId() {
        return chId;
    }

    public void setChId(String chId) {
        this.chId = chId;
    }

    public int getApkVer() {
        return apkVer;
    }

    public void setApkVer(int apkVer) {
        this.apkVer = apkVer;
    }

    public String getApkVerName() {
        return apkVerName;
    }

    public void setApkVerName(String apkVerName) {
        this.apkVerName = apkVerName;
    }

    public String getpName() {
        return pName;
    }

    public void setpName(String pName) {
        this.pName = pName;
    }

    public int getAct() {
        return act;
    }

    public void setAct(int act) {
        this.act = act;
    }

    @Override
    public String toString() {
        // Renders six of the nine fields on one line, for log output.
        return "UserOperateInfo{" +
                "appId='" + appId + '\'' +
                ",chId='" + chId + '\'' +
                ",apkVer='" + apkVer + '\'' +
                ",apkVerName='" + apkVerName + '\'' +
                ",pName='" + pName + '\'' +
                ",act=" + act +
                '}';
    }
}
