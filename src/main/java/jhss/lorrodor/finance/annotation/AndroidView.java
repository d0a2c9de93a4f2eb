/*
 * Marks a View field for AndroidAutowire; kept at runtime so reflection can read the id.
 */
package jhss.lorrodor.finance.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 对类的field添加@AndroidView注解，就能完成xml layout到java class的映射
 *
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AndroidView {
	/**
	 * Left at 0, this id is still passed to findViewById unchanged.
	 */
	int id() default 0;
}
