/*
 * Minimal result holding a result code and message.
 */
package cn.com.chinatelecom.account.lib.model;

/**
 * 基础结果
 */
public class BaseResModel {
    public int result;
    public String msg;
}
