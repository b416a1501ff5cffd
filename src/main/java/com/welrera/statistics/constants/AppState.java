/*
 * Integer codes for app lifecycle states; DBUtils compares save-list flags with STARTED and writes
 * EXIT into every flag.
 */
package com.welrera.statistics.constants;

public class AppState {
    public static final int DOWNLOADED = 1;
    public static final int INSTALLED = 2;
    public static final int STARTED = 3;
    public static final int UN_INSTALL = 4;
    public static final int EXIT = 5;
}
