/*
 * Unchecked error for failed field autowiring; its message holds the field name and cause text.
 */
package com.welrara.base.autowire;

public class AndroidAutowireException extends RuntimeException {

	private static final long serialVersionUID = 7445208526652970323L;

	public AndroidAutowireException(String detailMessage) {
		super(detailMessage);
	}

}
