/*
 * Declares no fields or methods.
 */
package com.zalnonia.mobileplatform.util;

public class PhoneState {
}
