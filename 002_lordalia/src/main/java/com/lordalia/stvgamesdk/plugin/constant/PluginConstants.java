/*
 * Holds the SDK version name, sent by ApiContext as the sdkVersion header.
 */
package com.lordalia.stvgamesdk.plugin.constant;

public class PluginConstants {
    public static final String SDK_VERSION_NAME = "1.0.0";
}
