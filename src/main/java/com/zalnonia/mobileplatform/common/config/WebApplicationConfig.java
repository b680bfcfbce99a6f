package com.zalnonia.mobileplatform.common.config;

import android.content.Context;

import com.zalnonia.mobileplatform.common.utils.Logger;
import com.zalnonia.mobileplatform.config.URLConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Properties;

/**
 * Lazily loaded singleton built from a properties file on the classpath. The URL getters fill the
 * {0} placeholder in each template with platform_context.
 */
public class WebApplicationConfig {
  private static final String TAG = "WebApplicationConfig";

  private String platformContext = "";
  private Properties pro = null;
  /**
   * 单例类
   */
  private static class SingletonFactory {
    private static WebApplicationConfig instance = new WebApplicationConfig();
  }

  /**
   * 构造
   */
  private WebApplicationConfig() {
    InputStream input = null;
    try {
      // Reads through the class loader at the "/assets/..." path instead of the Android
      // AssetManager. If the resource is absent, load throws and platformContext stays "".
      input =
          WebApplicationConfig.class.getResourceAsStream(
              "/assets/web_application_config.properties");
      pro = new Properties();
      pro.load(input);
      // platform_context is a context path on the platform host (URLConfig.host).
      platformContext = URLConfig.host + pro.getProperty("platform_context");
      Logger.d(TAG, "platformContext: " + platformContext);
    } catch (IOException e) {
      Logger.e(TAG, "WebApplicationConfig init error.");
    } finally {
      if (input != null) {
        try {
          input.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  public static WebApplicationConfig getInstance() {
    // The holder class is initialized on first call, so the file is read once, lazily and
    // thread-safely by class initialization.
    return SingletonFactory.instance;
  }

  /**
   * Data encrypted
   */
  public int getEncrypted() {
    // Throws NumberFormatException if the key is absent or not an integer.
    return Integer.valueOf(pro.getProperty("encrypted"));
  }

  /**
   * Get the path of the H5 file
   *
   * @param appId App ID
   * @return H5 file path
   */
  public String getLocalH5Path(Context context, String appId) {
    // Example: appId "a1" gives "<external files>/apps/a1/", always with a trailing separator.
    String rootDir = context.getExternalFilesDir("apps").getPath();
    StringBuffer path = new StringBuffer();
    path.append(rootDir).append(File.separator).append(appId).append(File.separator);
    return path.toString();
  }

  /**
   * The local save path of the downloaded zip
   *
   * @return zip directory path, empty if the directory does not exist
   */
  public String getZipFilePath(Context context) {
    boolean sdexist = true;
    File sdDir = context.getExternalFilesDir("zip");
    // Returns "" when the directory does not exist; callers must handle an empty path.
    if (!sdDir.exists()) {
      sdexist = false;
    }
    StringBuffer path = new StringBuffer();
    if (sdexist) {
      // 应用程序本地设置地址
      path.append(sdDir.getPath()).append(File.separator);
    }
    return path.toString();
  }

  /**
   * Whether to display the WebView title
   *
   * @return true: display, false: do not display
   */
  public boolean isShowViewTitle() {
    // Properties.load stores values as strings: "true" displays, any other value or none does not.
    return Boolean.parseBoolean(pro.getProperty("show_webview_title"));
  }

  /**
   * Get the URL of the login request
   *
   * @return URL Login request URL
   */
  public String getLoginUrl() {
    // MessageFormat treats single quotes as escapes, so a quote in a template changes the output.
    return MessageFormat.format(pro.getProperty("request_login"), platformContext);
  }

  /**
   * Get the path to the request application list
   *
   * @return URL App List request URL
   */
  public String getAppListUrl() {
    return MessageFormat.format(pro.getProperty("request_app_list"), platformContext);
  }

  /**
   * Get the path to request application center
   *
   * @return URL App center request URL
   */
  public String getAppCenterUrl() {
    return MessageFormat.format(pro.getProperty("request_app_center"), platformContext);
  }

  /**
   * Get the path to edit app center
   *
   * @return URL edit app center URL
   */
  public String getEditAppCenterUrl() {
    return MessageFormat.format(pro.getProperty("request_edit_app_center"), platformContext);
  }

  /**
   * Get the path to request application settings
   *
   * @return URL App setting request URL
   */
  public String getAppSettingUrl() {
    return MessageFormat.format(pro.getProperty("request_app_setting"), platformContext);
  }

  /**
   * Get the login verification code push interval
   *
   * @return interval
   */
  public int getVerCodeInterval() {
    return Integer.valueOf(pro.getProperty("ver_code_interval"));
  }

  /**
   * Get URL to loop ads
   *
   * @return URL
   */
  public String getAdLoopUrl() {
    // Returned raw, with no platform_context substitution, unlike the other URLs.
    return pro.getProperty("request_loop_url");
  }

  /**
   * Get the URL of the bound device list
   *
   * @return URL
   */
  public String getDeviceListUrl() {
    return MessageFormat.format(pro.getProperty("request_device_bind_device_list"), platformContext);
  }

  /**
   * Get the URL of the verification code
   *
   * @param isPhone true: phone, false: device
   * @return URL
   */
  public String getVerCodeUrl(boolean isPhone) {
    String url = "";
    if (isPhone) {
      url =
          MessageFormat.format(pro.getProperty("request_device_bind_vercode_phone"), platformContext);
    } else {
      url =
          MessageFormat.format(
              pro.getProperty("request_device_bind_vercode_device"), platformContext);
    }
    return url;
  }

  /**
   * Get the URL for binding the device
   *
   * @return URL
   */
  public String getDeviceBindUrl() {
    return MessageFormat.format(pro.getProperty("request_device_bind_binding"), platformContext);
  }

  /**
   * Get the URL for removing a device binding
   *
   * @return URL
   */
  public String getDeviceBindRemove() {
    return MessageFormat.format(pro.getProperty("request_device_bind_remove"), platformContext);
  }

  /**
   * Get organizational structure and personal data
   *
   * @return URL
   */
  public String getOrgAndPersonUrl() {
    return MessageFormat.format(pro.getProperty("request_org_and_person"), platformContext);
  }
}
