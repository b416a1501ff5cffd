package com.welrera.statistics.net.serializer;

/**
 * Reads the SignalCode of protocol classes.
 */
public class AttributeUitl {

    /**
     * The SignalCode of the message's class, or null when it has none.
     */
    public static SignalCode getMessageAttribute(Object msg) {
        return msg.getClass().getAnnotation(SignalCode.class);
    }

    public static int getMessageCode(Class<?> cls) {
        return cls.getAnnotation(SignalCode.class).messageCode();
    }
}
