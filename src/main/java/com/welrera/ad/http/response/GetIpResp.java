/*
 * Has only the errorCode and success fields inherited from NormalResp.
 */
package com.welrera.ad.http.response;

public class GetIpResp extends NormalResp {
}
