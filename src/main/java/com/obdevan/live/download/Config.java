/*
 * Global static settings shared across the app; the three letv flags decide which parsers
 * PlayUrlResolver.init sets up.
 */
package com.obdevan.live.download;

public class Config {

	public static int status = -1;
	public static String downloadDir = null;
	public static String host = "";
	public static String mac = "";
	public static int port = 9091;

	public static boolean letv1011Enabled = false;
	public static boolean letv1024Enabled = false;
	public static boolean letv1036Enabled = false;
}
