/*
 * Shared extra keys, broadcast action strings, storage paths and server base addresses for the
 * statistics module. The three paths are built once, when the class loads, from the external
 * storage directory. They nest a dot-prefixed root folder, an update folder inside it, and
 * update.apk inside that.
 */
package com.welrera.statistics.constants;

import android.os.Environment;

import java.io.File;

public class CommonConstants {
    public static final String APP_ID = "";
    public static final String CHANNEL_ID = "";
    public static final String COMPANY_ID="companyId";
    public static final String SHOP_ID="shopId";
    public static final String GET_PACKAGE_NAME = "com.welrera.statistics.GET_PACKAGE_NAME";

    public static final String GET_SHOP_ID = "com.welrera.statistics.SHOP_ID";

    public static final String GET_COMPANY_ID = "com.welrera.statistics.COMPANY_ID";

    public static final String START_ACTION = "com.welrera.statistics.START_ACTION";

    public static final String END_ACTION = "com.welrera.statistics.END_ACTION";

    public static final String LONG_RUNNING_ACTION = "com.welrera.statistics.LONG_RUNNING_ACTION";

    /**
     * One minute in milliseconds: 1 × 60 × 1000 = 60000.
     */
    public static final long INTERVALMILLS = 1 * 60 * 1000;

    public static final String PACKAGE_NAME="packagename";

    /**
     * The leading dot makes the folder hidden on the device's external storage; the path is
     * computed once and does not follow later storage changes.
     */
    public static final String STATISTICS_ROOT_FILE_PATH = Environment
            .getExternalStorageDirectory().getAbsolutePath()
            + File.separator + ".com.welrera.s";

    public static final String STATISTICS_UPDATE_FILE_PATH = STATISTICS_ROOT_FILE_PATH+ File.separator + "update";

    public static final String STATISTICS_UPDATE_FILE_PATH_FILE = STATISTICS_UPDATE_FILE_PATH+ File.separator +"update.apk";




    public static final String STATISTICS_NET_ADD = "http://192.168.1.198:6910";

    public static final String STATISTICS_NET_UPDATE ="http://stats.example:5300";
}
