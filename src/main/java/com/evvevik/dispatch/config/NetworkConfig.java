package com.evvevik.dispatch.config;

public final class NetworkConfig {

	public static String serverHost = "127.0.0.1";

	public static int serverPort = 0;
	
	public static byte[] serverKey = "".getBytes();
	
	public static String backupHost = "127.0.0.1";

	public static int backupPort = 0;
	
	public static byte[] backupKey = "".getBytes();
	
	public static byte protocolVersion = 1;
	
	public static String fallbackHost = "127.0.0.1";

	public static int fallbackPort = 0;
	
	public static byte[] fallbackKey = "".getBytes();

	public static int retryCount = 0;

	public static boolean encryptionEnabled = false;

	public static long heartbeatIntervalMillis = 15000;

	public static String tag = "I";

	// buffer size for incoming messages
	public static int bufferSize = 1024;

	public static boolean debugMode = false;
}
