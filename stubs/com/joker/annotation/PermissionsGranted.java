/* Stand-in for the Permissions4M annotation PermissionsGranted (com.joker, not served): marks the method that the
 * generated $$PermissionsProxy calls for the given request codes. */
package com.joker.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface PermissionsGranted {
    int[] value();
}
