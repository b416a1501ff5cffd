/*
 * Sends data to a server by HTTP POST in two forms. One is a plain string, DES-encrypted under a
 * fixed key, with the reply decrypted under the same key. The other is an object wrapped in a
 * message head and serialized by a MessageCodec, with the reply decoded back into head and body.
 * The object form loops, sending again after an exception only while checkRetrySend allows it,
 * based on the message's SignalCode attribute and a counter kept on the message. Both forms
 * resolve their target through serverUrl, so the slh.server system property can redirect either
 * one.
 */
package com.welrera.statistics.net.connection;

import android.util.Log;

import com.welrera.statistics.constants.CommonConstants;
import com.welrera.statistics.net.serializer.AttributeUitl;
import com.welrera.statistics.net.serializer.MessageCodec;
import com.welrera.statistics.net.serializer.SLHCom_Message;
import com.welrera.statistics.net.serializer.SLHCom_MessageHead;
import com.welrera.statistics.net.serializer.SignalCode;
import com.welrera.statistics.net.util.DESUtil;
import com.welrera.statistics.utils.SLHLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

public class HTTPConnection {

    /**
     * Lazily created on the first getInstance call and then shared by every caller.
     */
    private static HTTPConnection mConnection;
    /**
     * One codec serves every post call on the shared instance.
     */
    private MessageCodec m_MessageCodec;

    private String TAG = HTTPConnection.class.getSimpleName();
    /**
     * The same key bytes encrypt the request body and decrypt the response in post(String);
     * getBytes uses the platform default charset.
     */
    private byte[] key = "YOUR_DES_KEY".getBytes();

    private HTTPConnection() {
        m_MessageCodec = new MessageCodec();
    }

    /**
     * Synchronized so that two threads making the first call cannot each create an instance.
     */
    public synchronized static HTTPConnection getInstance() {
        if (mConnection == null) {
            mConnection = new HTTPConnection();
        }
        return mConnection;
    }

    /**
     * The system property slh.server (scheme://host:port), when set, replaces the address's own
     * scheme, host and port; the path stays.
     */
    public static URL serverUrl(String address) throws MalformedURLException {
        // getFile keeps both path and query, so an address with path /a and query q=1 keeps
        // "/a?q=1" after the replacement server prefix.
        URL url = new URL(address);
        String server = System.getProperty("slh.server");
        // With the property unset, the parsed address is returned as is.
        return server == null ? url : new URL(server + url.getFile());
    }

    private SLHCom_Message getMessage(Object msg) throws Exception {
        // The message code comes from the object's SignalCode attribute; an object without one is
        // sent with code 0.
        SignalCode signalCode = AttributeUitl.getMessageAttribute(msg);
        int mcd = 0;
        if (signalCode != null) {
            mcd = signalCode.messageCode();
        }
        // A fresh random UUID, split into its two 64-bit halves, gives each outgoing head its own
        // identifier.
        UUID uuid = UUID.randomUUID();
        SLHCom_Message result = new SLHCom_Message();
        result.head = new SLHCom_MessageHead();
        // Version and type are always set to 1 for outgoing messages.
        result.head.version = 1;
        result.head.type = 1;
        result.head.msb = uuid.getMostSignificantBits();
        result.head.lsb = uuid.getLeastSignificantBits();
        result.head.mcd = mcd;
        result.message = msg;
        return result;
    }

    /**
     * 通过HTTP协议发送信息
     */
    public String post(String sendInfo) {
        HttpURLConnection conn = null;
        OutputStream out = null;
        InputStream in = null;
        ByteArrayOutputStream dataes = null;
        try {
            // 5 KiB chunk buffer for reading the response, not a limit on its size.
            byte[] data = new byte[5 * 1024];
            String msg = sendInfo.trim();
            // The request is trimmed before encryption; a null result from encrypt ends the call
            // with null before any connection is opened.
            byte[] sendBuff = DESUtil.encrypt(msg.getBytes(), key);
            if (sendBuff == null) {
                return null;
            }
            URL postUrl = serverUrl(CommonConstants.STATISTICS_NET_ADD);
            conn = (HttpURLConnection) postUrl.openConnection();
            conn.setRequestMethod("POST"); // 以POST方式提交表单，默认get方式
            // Connecting may take up to 25 s and each read may wait up to 30 s; a timeout throws
            // and is caught below, giving null.
            conn.setConnectTimeout(25000);
            conn.setReadTimeout(30000);
            conn.setUseCaches(false); // post方式不能使用缓存
            conn.setDoInput(true); // 设置是否从connection输入，默认是true
            // 设置是否向connection输出
            conn.setDoOutput(true);
            conn.setInstanceFollowRedirects(true); // 自动执行HTTP
            // Redirect（响应代码为3xx的请求自动重定向到另一个URL）
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            conn.connect();

            out = conn.getOutputStream();
            out.write(sendBuff);
            out.flush();

            // Blocks until the server replies; only 200 and 206 are read, and every other status
            // gives null.
            int rspInt = conn.getResponseCode();
            if (rspInt == HttpURLConnection.HTTP_OK
                    || rspInt == HttpURLConnection.HTTP_PARTIAL) {
                int dataLength = 0;
                in = conn.getInputStream();
                dataes = new ByteArrayOutputStream();
                // Accumulates chunks until end of stream, so the full body is decrypted in one
                // piece.
                while ((dataLength = in.read(data)) != -1) {
                    dataes.write(data, 0, dataLength);
                }
                // The plaintext is built with the platform default charset; a null from decrypt
                // makes the String constructor throw, which the catch turns into null.
                return new String(DESUtil.decrypt(dataes.toByteArray(), key));
            } else {
                Log.d(TAG, "HTTP not ok!!!");
                return null;
            }
        } catch (Exception e) {
            // Every failure is logged without detail and the method falls through to return null.
            Log.d(TAG, "post()--> catch Exception!!!");
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (dataes != null) {
                    dataes.close();
                }
                if (in != null) {
                    in.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    /**
     * Wraps msg in a new head, posts the serialized bytes and returns the decoded reply, or null
     * on any failure that is not retried.
     */
    public SLHCom_Message post(String netAddress, Object msg) {
        SLHCom_Message sendMessage = null;
        SLHCom_Message recvMessage = null;
        try {
            // If the head cannot be built, nothing is sent.
            sendMessage = getMessage(msg);
        } catch (Exception e1) {
            e1.printStackTrace();
            return null;
        }
        HttpURLConnection conn = null;
        OutputStream out = null;
        InputStream in = null;
        ByteArrayOutputStream dataes = null;
        // Leaves only by return or by a throwable from checkRetrySend; each pass serializes the
        // same sendMessage again, so a retry reuses its UUID and keeps its retry count.
        while (true) {
            try {
                byte[] data = new byte[5 * 1024];
                byte[] sendBuff = m_MessageCodec.serializeMessage(sendMessage);
                if (sendBuff == null) {
                    return null;
                }
                URL postUrl = serverUrl(netAddress);
                conn = (HttpURLConnection) postUrl.openConnection();
                conn.setRequestMethod("POST"); // 以POST方式提交表单，默认get方式
                conn.setConnectTimeout(25000);
                conn.setReadTimeout(30000);
                conn.setUseCaches(false); // post方式不能使用缓存
                conn.setDoInput(true); // 设置是否从connection输入，默认是true
                // 设置是否向connection输出
                conn.setDoOutput(true);
                conn.setInstanceFollowRedirects(true); // 自动执行HTTP
                // Redirect（响应代码为3xx的请求自动重定向到另一个URL）
                conn.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded");
                conn.connect();

                out = conn.getOutputStream();
                out.write(sendBuff);
                out.flush();

                // A non-success status returns null at once without a retry, because no exception
                // is raised.
                int rspInt = conn.getResponseCode();
                if (rspInt == HttpURLConnection.HTTP_OK
                        || rspInt == HttpURLConnection.HTTP_PARTIAL) {
                    int dataLength = 0;
                    in = conn.getInputStream();
                    dataes = new ByteArrayOutputStream();
                    while ((dataLength = in.read(data)) != -1) {
                        dataes.write(data, 0, dataLength);
                    }
                    byte[] responseBuff = dataes.toByteArray();
                    recvMessage = new SLHCom_Message();
                    // The head is decoded first because its mcd selects how the body is decoded.
                    recvMessage.head = m_MessageCodec.deserializeHead(responseBuff);
                    recvMessage.message = m_MessageCodec.deserializeBody(responseBuff, recvMessage.head.mcd);
                    return recvMessage;
                } else {
                    return null;
                }
            } catch (Exception e) {
                // 出现异常时按消息属性决定是否重发
                boolean ret;
                try {
                    // The exception's simple class name is passed only for the failure log.
                    ret = checkRetrySend(sendMessage, e.getClass().getSimpleName());
                } catch (Throwable throwable) {
                    // If checkRetrySend itself throws, the open streams and connection are closed
                    // before the throwable propagates.
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                    if (dataes != null) {
                        try {
                            dataes.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                    throw throwable;
                }
                // No retry: release this attempt's resources and give up with null.
                if (!ret) {
                    try {
                        if (out != null) {
                            out.close();
                        }
                        if (dataes != null) {
                            dataes.close();
                        }
                        if (in != null) {
                            in.close();
                        }
                        if (conn != null) {
                            conn.disconnect();
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    return null;
                }
                // Retry: close this attempt's streams and connection before the loop opens a new
                // one.
                try {
                    if (out != null) {
                        out.close();
                    }
                    if (dataes != null) {
                        dataes.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            } finally {
                // Runs on every return and at the end of each failed pass before the next one.
                try {
                    if (out != null) {
                        out.close();
                    }
                    if (dataes != null) {
                        dataes.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Counts this failure on the message and returns true only for messages whose SignalCode has
     * autoRetry set and whose count is still below 3. If the count starts at zero, the first
     * failure gives 1 and the second gives 2, so both retry, and the third gives 3, which stops:
     * at most three sends.
     */
    protected boolean checkRetrySend(SLHCom_Message sendMessage, String what) {
        try {
            sendMessage.retryCount += 1;
            SignalCode attrib = AttributeUitl.getMessageAttribute(sendMessage.message);
            if ((attrib != null) && (attrib.autoRetry()) && (sendMessage.retryCount < 3)) {
                return true;
            }
            // Logged once, when a message is given up, with its class, the number of failures and
            // the exception name.
            SLHLog.e("SLHNetwork", "send " + sendMessage.message.getClass() + " fail(" + sendMessage.retryCount + "), cancel :" + what);
            return false;
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return false;
    }
}
