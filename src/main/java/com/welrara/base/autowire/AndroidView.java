/*
 * Runtime-visible field annotation giving the view id to inject; non-View fields are ignored, and
 * an omitted value means id 0.
 */
package com.welrara.base.autowire;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AndroidView {
	int value() default 0;
}
