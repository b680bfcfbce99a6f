/*
 * Resource update details: checksum, resource and logo urls, and version.
 */
package cn.com.chinatelecom.account.lib.model;

/**
 * 资源更新结果
 */
public class UpdateResourceResModel {
    public int result;
    public String msg;
    public String md5;
    public String resourceUrl;
    public String logoUrl;
    public String versionCode;
}
