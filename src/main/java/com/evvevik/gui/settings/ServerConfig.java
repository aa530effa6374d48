/*
 * Holds mutable static connection settings: session credentials that start empty, the API version,
 * base URL, path prefix and default language code.
 */
package com.evvevik.gui.settings;

/**
 * Server configuration.
 */
public final class ServerConfig {
    public static String loginName = "";
    public static String sessionKey = "";
    public static String apiVersion = "2";

    public static String baseUrl = "https://xml.vendor.example/mobile/1_0";
    public static String pathPrefix = "/BROKER";
    public static String defaultLanguage = "en";
}
