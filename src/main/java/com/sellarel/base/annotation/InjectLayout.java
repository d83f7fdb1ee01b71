/*
 * Marks a screen class with a layout resource id; run-time retention lets reflection read it while
 * the program runs.
 */
package com.sellarel.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The layout that BaseActivity sets as the content view of the annotated screen. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface InjectLayout {
    int value();
}
