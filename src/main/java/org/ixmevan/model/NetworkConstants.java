/*
 * Integer codes for connection kinds; the values don't follow generation order, since 4G is 5,
 * after UNKNOWN at 4.
 */
package org.ixmevan.model;

public class NetworkConstants {

	public static final int NETWORK_TYPE_FAIL = 0;
	public static final int NETWORK_TYPE_2G = 1;
	public static final int NETWORK_TYPE_3G = 2;
	public static final int NETWORK_TYPE_WIFI = 3;
	public static final int NETWORK_TYPE_UNKNOWN = 4;
	public static final int NETWORK_TYPE_4G = 5;

}
