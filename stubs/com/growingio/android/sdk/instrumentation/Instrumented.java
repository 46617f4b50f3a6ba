// Stand-in for GrowingIO's com.growingio.android.sdk.instrumentation.Instrumented (not on Maven Central):
// the marker the GrowingIO plugin puts on methods it instrumented. It carries nothing.
package com.growingio.android.sdk.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.TYPE})
public @interface Instrumented {
}
