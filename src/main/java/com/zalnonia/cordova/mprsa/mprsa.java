/*
 * Declares an empty class with no members or behaviour.
 */
package com.zalnonia.cordova.mprsa;

public class mprsa {
}
