/*
 * An annotation kept at run time on fields; type() names the class of a list field's elements,
 * which reflection cannot learn from the erased generic type.
 */
package jhss.lorrodor.finance.stockmarket;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 列表字段的元素类型
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ListElementType {
	Class<?> type();
}
