// Stand-in for the WeBank HTTP library's (wehttp2, not served) mark on a callback method that is to run
// on the network thread rather than the main thread.
package com.webank.mbank.wehttp2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnNetThread {
}
