package com.welrera.statistics.net.serializer;

/**
 * One protocol message: its head and its body. retryCount counts the failed sends.
 */
public class SLHCom_Message {
    public SLHCom_MessageHead head;
    public Object message;
    public int retryCount;
}
