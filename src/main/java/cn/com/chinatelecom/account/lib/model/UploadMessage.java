/*
 * Report fields: network-switch flag, elapsed time, and code result.
 */
package cn.com.chinatelecom.account.lib.model;

/**
 * 上报信息（切换网络、耗时、取号结果）
 */
public class UploadMessage {
    public String isSwitch;
    public String time;
    public String codeMsg;
    public String codeResult;
    public String code;
}
