package com.welrera.statistics.net.serializer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializeConfig;

import java.nio.charset.Charset;

/**
 * A message on the wire is UTF-8 JSON text {"head":{version,type,msb,lsb,mcd},"body":{...}}, the
 * body holding the fields of the message object by their field names.
 */
public class MessageCodec {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final SerializeConfig fieldBased = new SerializeConfig(true);

    public byte[] serializeMessage(SLHCom_Message msg) {
        JSONObject json = new JSONObject();
        json.put("head", msg.head);
        json.put("body", msg.message);
        return JSON.toJSONString(json, fieldBased).getBytes(UTF8);
    }

    public SLHCom_MessageHead deserializeHead(byte[] buff) {
        return JSON.parseObject(new String(buff, UTF8)).getObject("head", SLHCom_MessageHead.class);
    }

    /**
     * The whole message text, which the caller reads "body" from.
     */
    public Object deserializeBody(byte[] buff, int mcd) {
        return new String(buff, UTF8);
    }
}
