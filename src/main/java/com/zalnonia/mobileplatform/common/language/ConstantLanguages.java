package com.zalnonia.mobileplatform.common.language;

/**
 * 语言常量
 *
 */
public class ConstantLanguages {

	/**
	 * 简体中文
	 */
	public static final String SIMPLIFIED_CHINESE = "zh";

	/**
	 * 繁體中文港澳
	 */
	public static final String TRADITIONAL_CHINESE_HK = "zh-HK";
}
