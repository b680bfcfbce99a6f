package cn.com.chinatelecom.account.lib.model;

/**
 * 域名配置（params 为整个配置的 json 字符串）；只有解析成功的配置 result 才为 0
 */
public class DomailListModel {
    public int result = -1;
    public String msg;
    public String params;
}
