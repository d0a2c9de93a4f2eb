/*
 * Fills a subclass's annotated View fields from the given view while the holder is being
 * constructed.
 */
package jhss.lorrodor.finance.annotation;

import android.view.View;

/**
 * 最基类，xml到java类的映射
 * 
 */
public class BaseViewHolder {

	public BaseViewHolder(View bigView) {
		AndroidAutowire.autowire(bigView, this);
	}
}
