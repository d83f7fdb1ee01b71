/*
 * Marks a field with a view id; run-time retention lets reflection read it from the field while
 * the program runs.
 */
package com.sellarel.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The id of the view that BaseActivity looks up into the annotated field. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectView {
    int value();
}
