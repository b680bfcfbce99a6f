/*
 * One cached pre-fetch result: access code, number and operator, with its save and expiry times.
 */
package cn.com.chinatelecom.account.lib.model;

/**
 * 缓存的预取号结果
 */
public class CodeResultModel {
    public String acode;
    public String number;
    public String operatorType;
    public long mExpiredTime;
    public long mSaveTime;
}
