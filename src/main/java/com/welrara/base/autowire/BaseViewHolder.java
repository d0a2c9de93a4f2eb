/*
 * List item holder whose subclasses get their @AndroidView fields filled from itemView during
 * construction.
 */
package com.welrara.base.autowire;

import android.view.View;

public class BaseViewHolder {
	public BaseViewHolder(View itemView) {
		AndroidAutowire.autowire(itemView, this);
	}
}
