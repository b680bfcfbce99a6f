/*
 * Empty class with no fields or methods; nothing here is read or set.
 */
package com.zalnonia.mobileplatform.config;

public class Config {
}
