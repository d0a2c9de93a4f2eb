/*
 * Runtime-retained, so reflection can read a class's bound table name.
 */
package com.lorrodor.codec;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 类与表的绑定
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
	/**
	 * Required: it has no default.
	 */
	String name();
}
