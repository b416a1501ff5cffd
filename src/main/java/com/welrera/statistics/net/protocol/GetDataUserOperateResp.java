package com.welrera.statistics.net.protocol;

import com.welrera.statistics.net.serializer.SignalCode;

/**
 * errorCode 0 means success; it starts non-zero, so a reply that can't be read is no success.
 */
@SignalCode(messageCode = 213001)
public class GetDataUserOperateResp {
    private int errorCode = -1;
    private String errorMessage;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
