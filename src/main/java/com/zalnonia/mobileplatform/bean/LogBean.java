package com.zalnonia.mobileplatform.bean;

/**
 * 安全中心登录日志
 */
public class LogBean {
}
