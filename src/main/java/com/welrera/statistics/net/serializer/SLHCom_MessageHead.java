package com.welrera.statistics.net.serializer;

/**
 * msb and lsb are the two halves of the message's UUID; mcd is the SignalCode message code.
 */
public class SLHCom_MessageHead {
    public int version;
    public int type;
    public long msb;
    public long lsb;
    public int mcd;
}
