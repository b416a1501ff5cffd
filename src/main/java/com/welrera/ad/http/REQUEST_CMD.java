/*
 * Maps each server command to a path segment plus request and response codes. getReq picks a base
 * address by command group, while the two code getters return the codes as given.
 */
package com.welrera.ad.http;

/**
 * 请求参数
 */
public enum REQUEST_CMD {

    GET_MORE_APP_LIST_REQ("getMoreAppListReq", "112001", "212001"),
    GET_ASSEMBLY_INFO_LIST_REQ("getAssemblyInfoListReq", "112002", "212002"),

    GET_DATA_USER_OPERETE_REQ("getDataUserOperateReq", "113001", "213001"),
    GET_DATA_USER_APP_OPERATE_REQ("getDataUserAppOperateReq", "113003", "213003"),
    GET_DATA_USER_PAGE_ACCESS_REQ("getDataPageUserAccessReq", "113002", "213002"),

    GET_PAREMETER_REQ("getParemeterReq", "114001", "214001"),
    GET_ALL_RESSELF_UPDATE_REQ("getAllResSelfUpdateReq", "103002", "203002"),


    /**
     * The empty path segment matters because getReq returns IP_URL for this command without
     * appending anything.
     */
    GET_IP_REQ("", "102004", "202004");
    public static final String BASE_URL = "http://api.example:7100/";
    public static final String IP_URL = BASE_URL;
    public static final String OPERATE_URL = "http://api.example:7200/";
    public static final String UPDATE_URL = "http://api.example:7300/";
    public static final String APP_OPERATE_URL = OPERATE_URL; // the 113xxx reports share one server
    private String req;
    private String requestCode;
    private String responseCode;

    /**
     * The arguments are the path segment, then the request code, then the response code.
     */
    REQUEST_CMD(String req, String requestcode, String responseCode) {
        this.req = req;
        this.requestCode = requestcode;
        this.responseCode = responseCode;
    }

    /**
     * 获取请求地址
     */
    public String getReq() {
        String add = "";
        // The 113xxx reports resolve against the operate server and self-update against the update
        // server, while GET_IP_REQ gets IP_URL alone. Every other command uses BASE_URL plus its
        // segment, for example GET_MORE_APP_LIST_REQ gives BASE_URL + "getMoreAppListReq".
        switch (this) {

            case GET_DATA_USER_OPERETE_REQ:
                add = OPERATE_URL + req;
                break;

            case GET_DATA_USER_APP_OPERATE_REQ:
            case GET_DATA_USER_PAGE_ACCESS_REQ:
                add = APP_OPERATE_URL + req;
                break;

            case GET_ALL_RESSELF_UPDATE_REQ:
                add = UPDATE_URL + req;
                break;

            case GET_IP_REQ:
                add = IP_URL;
                break;

            default:
                add = BASE_URL + req;
                break;
        }
        return add;
    }

    /**
     * 获取请求cmd
     */
    public String getRequestCode() {
        return requestCode;
    }

    /**
     * 获取响应cmd
     */
    public String getResponseCode() {
        return responseCode;
    }

}
