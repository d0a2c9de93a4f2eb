/*
 * One-method interface mapping a DataRow to a value of type T.
 */
package com.lorrodor.codec;

/**
 * 将一行数据转换为对象
 */
public interface Transformer<T> {
	T transform(DataRow row);
}
