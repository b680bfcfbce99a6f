/*
 * Declares an empty public class with no fields or methods.
 */
package com.zalnonia.mobileplatform.basic;

public class Basic {
}
