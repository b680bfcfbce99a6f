package com.zalnonia.mobileplatform.basic;

/**
 * Presenter 基类，V 为对应的 View 接口。
 */
public abstract class BasePresent<V> {
}
