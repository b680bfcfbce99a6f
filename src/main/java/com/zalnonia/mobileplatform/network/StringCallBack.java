/*
 * Declares an abstract class with no members or behaviour.
 */
package com.zalnonia.mobileplatform.network;

public abstract class
StringCallBack {
}
