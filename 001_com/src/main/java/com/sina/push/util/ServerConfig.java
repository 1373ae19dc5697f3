/*
 * Holds the default push server host and port as mutable static fields.
 */
package com.sina.push.util;

public class ServerConfig {
	public static String serverAddress = "203.0.113.10";
	public static int serverPort = 4828;
}
