/*
 * Describes this device to the ad server as a flat bean with one getter and setter per field and
 * no checks, so whatever a caller sets is sent as it is.
 */
package com.welrera.ad.bean;

/**
 * This device, sent as tInfo with every ad request (terminal_info). root is 1 on a rooted device;
 * netType is a NetworkConstants code; chId is the channel name.
 */
public class TerminalInfo {
	private String hman;
	private String htype;
	private String osVer;
	/**
	 * Width and height are short, so each must lie in -32768 to 32767; a caller casting the int
	 * 40000 would store -25536.
	 */
	private short sWidth;
	private short sHeight;
	/**
	 * Also a short, so the same range holds for the RAM figure.
	 */
	private short ramSize;
	private String imsi;
	private String imei;
	/**
	 * A short like the screen sizes, while cellId beside it is kept as text.
	 */
	private short lac;
	private String cellId;
	private int root;
	private String ip;
	/**
	 * An int code from NetworkConstants, which the setter does not check.
	 */
	private int netType;
	private String mac;
	private String cpu;
	/**
	 * The channel name travels as chId, matching channelId in the statistics TerminalInfo.
	 */
	private String chId;

	public String getHman() {
		return hman;
	}

	public void setHman(String hman) {
		this.hman = hman;
	}

	public String getHtype() {
		return htype;
	}

	public void setHtype(String htype) {
		this.htype = htype;
	}

	public String getOsVer() {
		return osVer;
	}

	public void setOsVer(String osVer) {
		this.osVer = osVer;
	}

	public short getSWidth() {
		return sWidth;
	}

	public void setSWidth(short sWidth) {
		this.sWidth = sWidth;
	}

	public short getSHeight() {
		return sHeight;
	}

	public void setSHeight(short sHeight) {
		this.sHeight = sHeight;
	}

	public short getRamSize() {
		return ramSize;
	}

	public void setRamSize(short ramSize) {
		this.ramSize = ramSize;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public short getLac() {
		return lac;
	}

	public void setLac(short lac) {
		this.lac = lac;
	}

	public String getCellId() {
		return cellId;
	}

	public void setCellId(String cellId) {
		this.cellId = cellId;
	}

	public int getRoot() {
		return root;
	}

	public void setRoot(int root) {
		this.root = root;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getNetType() {
		return netType;
	}

	public void setNetType(int netType) {
		this.netType = netType;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getCpu() {
		return cpu;
	}

	public void setCpu(String cpu) {
		this.cpu = cpu;
	}

	public String getChId() {
		return chId;
	}

	public void setChId(String chId) {
		this.chId = chId;
	}
}
