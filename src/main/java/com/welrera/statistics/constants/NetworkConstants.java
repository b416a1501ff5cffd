/*
 * Integer codes for the kind of network connection, from 0 for failure up to 4 for an unrecognised
 * type.
 */
package com.welrera.statistics.constants;

public class NetworkConstants {
	public static final int NETWORK_TYPE_FAIL = 0;
	public static final int NETWORK_TYPE_2G = 1;
	public static final int NETWORK_TYPE_3G = 2;
	public static final int NETWORK_TYPE_WIFI = 3;
	public static final int NETWORK_TYPE_UNKNOWN = 4;

}
