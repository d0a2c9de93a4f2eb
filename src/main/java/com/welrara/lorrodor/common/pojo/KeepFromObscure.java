package com.welrara.lorrodor.common.pojo;

/**
 * Marks a class whose names the build keeps as written, since JSON is read into them by name.
 */
public interface KeepFromObscure {
}
