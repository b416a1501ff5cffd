/*
 * Request body for the user-operate upload, which MessageCodec places under "body" by field name.
 * Its SignalCode gives it the message code 113001, and its reply class carries 213001.
 */
package com.welrera.statistics.net.protocol;

import com.welrera.statistics.model.TerminalInfo;
import com.welrera.statistics.model.UserOperateInfo;
import com.welrera.statistics.net.serializer.SignalCode;

import java.util.List;

/**
 * 上传用户操作信息; answered by GetDataUserOperateResp.
 */
@SignalCode(messageCode = 113001)
public class GetDataUserOperateReq {
    /**
     * 终端信息
     */
    private TerminalInfo tInfo;
    /**
     * 用户操作信息
     */
    private List<UserOperateInfo> uInfo;
    /**
     * shopId and companyId are sent as they are set; left unset, they stay null and fastjson omits
     * them from the body.
     */
    private String shopId;
    private String companyId;

    public void settInfo(TerminalInfo tInfo) {
        this.tInfo = tInfo;
    }

    public void setuInfo(List<UserOperateInfo> uInfo) {
        this.uInfo = uInfo;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }
}
