/*
 * Builds every server endpoint URL as a public static string, concatenated once when the class
 * initialises. The base host comes from the system property mobileplatform.host, with a built-in
 * default; oaHost and platfromHost add service prefixes to it, and each endpoint appends a path to
 * one of these three bases. Because concatenation happens only at initialisation, reassigning host
 * or a base later does not change the URLs already built from it.
 */
package com.zalnonia.mobileplatform.config;

public class URLConfig {

    public static int encrypted=1;
    /**
     * The system property takes effect only if it is set before this class is first loaded.
     */
    public static String host = System.getProperty("mobileplatform.host", "http://203.0.113.12:1443");

    /**
     * For example, accountSms below becomes host followed by
     * "/moaServer/MOA_JL_CTCC/api/sms/send".
     */
    public static String oaHost = host + "/moaServer/MOA_JL_CTCC/api/";
    public static String platfromHost = host + "/moaPlatformServer/";
    public static String getAppList = platfromHost + "appCenter/native/getAppList";
    public static String getAppCenter = platfromHost + "appCenter/native/appCenter";
    public static String editAppCenter = platfromHost + "appCenter/native/editAppCenter";
    public static String getAppSetting = platfromHost + "native/getAppSetting";
    public static String downloadAppPackage = platfromHost + "appCenter/native/downloadAppPackage";
    public static String getServiceTime = host + "/moaTimestampServer/common/getTime";
    public static String heartbeat = host + "/moaHeartbeatServer/native/heartbeat";
    public static String offline = platfromHost + "statistical/native/offline";
    public static String loginAfter = platfromHost + "native/loginAfter";
    public static String getLoginLogs = platfromHost + "logManage/platform/getLoginLogs";
    /**
     * Built from host directly with its own path segment, so it does not follow changes to
     * oaHost's prefix.
     */
    public static String accountCertification = host + "/moaServer/MOA_LN_CTCC/api/portal/authentication";
    public static String banner = host + "/info/land/moaconfig.nsf/getImgList?Openagent";
    public static String todoOA = host + "/document/webrdp-admin/_saas/_app/lnchtc.app/service/jsonService.db/mobileImp.port?open&action_name=getTaskListByPage";
    public static String todoNews = host + "/info/public/moaconfig.nsf/getList?Openagent";
    public static String news = host + "/info/land/moaconfig.nsf/getList?Openagent";
    /**
     * This and the next three URLs end with an open parameter (orgName=, userId=, query=), so the
     * value is appended directly to the string.
     */
    public static String contactOrgList = host+"/info/public/moaconfig.nsf/getOrgList?openagent&orgName=";
    public static String  contactPersonList = host+"/info/public/moaconfig.nsf/getPersonList?openagent&orgName=";
    public static String  contactPersonDetail= host + "/info/public/moaconfig.nsf/getPersonDetail?openagent&userId=";
    public static String  contactFuzzySearch = host + "/info/public/moaconfig.nsf/getPersonListQuery?openagent&query=";
    /**
     * Ends with a slash, so a relative path can be appended to it directly.
     */
    public static String  contactBaseUrl = host + "/app/nxtxl/addresslist/moa/";

    public static String bindDevice = platfromHost + "deviceManage/native/bindingDevice";
    public static String uploginTime = platfromHost + "deviceManage/native/updateLoginTime";
    public static String deviceStatus = platfromHost + "deviceManage/native/getDeviceStates";
    public static String getBindingDevices = platfromHost + "deviceManage/common/getBindingDevices";
    public static String delBindingDevice = platfromHost + "deviceManage/common/delBindingDevice";
    public static String deviceClear = platfromHost + "security/native/deviceClean";

    public static String accountSms = oaHost + "sms/send";
    public static String logLogin = oaHost + "log/login";
    public static String logPlatfromLogin = platfromHost + "logManage/native/addLoginLog";
    public static String logLoginout = oaHost + "log/logout";
    public static String logOperation = oaHost + "log/operation";
}
