/*
 * Kept at run time, so reflection can read each annotated field's column binding.
 */
package com.lorrodor.codec;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段与列的绑定: name 默认为字段名, method 为 assign/set/add 或方法名
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
	String name() default "self";

	/**
	 * Unless set, the value is applied by assign.
	 */
	String method() default "assign";
}
