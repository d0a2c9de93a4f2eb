package com.welrara.toolkit.richtext.parse;

/**
 * 解析文本工具
 */
public class BaseParse {
}
