/*
 * Holds one mutable global flag, false by default, readable and writable anywhere.
 */
package com.zalnonia.mobileplatform.config;

public class WebViewConfig {
    public static boolean showWebviewTitle = false;
}
