package com.welrera.statistics.net.serializer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The message code a protocol class is sent and recognised by, and whether HTTPConnection sends it
 * again (up to 3 tries) after an exception.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SignalCode {
    int messageCode();

    boolean autoRetry() default false;
}
