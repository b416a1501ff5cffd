/*
 * Receives a success flag and the resulting message after a network request.
 */
package com.welrera.statistics.net.callback;

import com.welrera.statistics.net.serializer.SLHCom_Message;

public interface NetworkCallback {
    public void onResponse(Boolean isSuccessed, SLHCom_Message message);
}
