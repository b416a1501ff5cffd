/*
 * Posts messages through the HTTPConnection singleton and reads back what the StubServer rule
 * received at its root path. A GetDataUserOperateReq goes out with mcd 113001 and its shopId. The
 * decoded reply must have mcd 213001, the request's msb and errorCode 0. A UserOperateInfo, whose
 * class has no signal code, is still sent once, with mcd 0.
 */
package com.welrera.statistics.net.connection;

import com.alibaba.fastjson.JSON;
import com.welrera.statistics.model.UserOperateInfo;
import com.welrera.statistics.net.protocol.GetDataUserOperateReq;
import com.welrera.statistics.net.serializer.SLHCom_Message;
import com.welrera.stub.StubServer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** The statistics protocol's round trip: MessageCodec out through HTTPConnection.post, the stand-in's reply back in. */
@RunWith(RobolectricTestRunner.class)
public class HTTPConnectionTest {
    @Rule
    public final StubServer server = new StubServer();

    @Test
    public void postSendsTheCodedRequestAndDecodesTheReply() throws Exception {
        GetDataUserOperateReq req = new GetDataUserOperateReq();
        req.setShopId("shop 7");
        // The request is read back from the StubServer rule below, so posts to this address are
        // expected to reach it.
        SLHCom_Message reply = HTTPConnection.getInstance().post("http://192.168.1.198:6910", req);

        com.alibaba.fastjson.JSONObject sent = JSON.parseObject(server.received("/").get(0));
        assertEquals(113001, sent.getJSONObject("head").getIntValue("mcd"));
        assertEquals("shop 7", sent.getJSONObject("body").getString("shopId"));
        // Here the reply code is the request code plus 100000: 113001 becomes 213001.
        assertEquals(213001, reply.head.mcd);
        assertEquals(sent.getJSONObject("head").getLongValue("msb"), reply.head.msb);
        assertEquals(0, new JSONObject((String) reply.message).getJSONObject("body").getInt("errorCode"));
    }

    @Test
    public void postSendsAMessageWhoseClassHasNoSignalCode() throws Exception {
        UserOperateInfo info = new UserOperateInfo();
        info.setpName("com.example.taskpad");
        HTTPConnection.getInstance().post("http://192.168.1.198:6910", info);

        List<String> received = server.received("/");
        assertEquals(1, received.size());
        com.alibaba.fastjson.JSONObject sent = JSON.parseObject(received.get(0));
        assertEquals(0, sent.getJSONObject("head").getIntValue("mcd"));
        assertEquals("com.example.taskpad", sent.getJSONObject("body").getString("pName"));
    }
}
