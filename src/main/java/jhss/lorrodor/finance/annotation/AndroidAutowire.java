/*
 * Fills the View fields of an object from a view hierarchy. It checks each field marked with
 * AndroidView, in the object's class and then in every superclass. It looks up the annotation's id
 * under the given view and assigns the result. Any failure while assigning is rethrown as
 * AndroidAutowireException.
 */
package jhss.lorrodor.finance.annotation;

import android.view.View;

import java.lang.reflect.Field;

/**
 * android 框架里通常使用xml到java类的映射
 * <p/>
 * 对类的field添加@AndroidView注解，就能完成映射
 */
public class AndroidAutowire {

	public static void autowire(View view, Object autowired) {
		Class<?> clazz = autowired.getClass();

		autowireFields(view, autowired, clazz);

		// The walk stops only at Object, so annotated fields that a superclass declares are filled
		// too.
		while (clazz.getSuperclass() != null) {
			clazz = clazz.getSuperclass();
			autowireFields(view, autowired, clazz);
		}
	}

	private static void autowireFields(View view, Object autowired, Class<?> clazz) {
		for (Field field : clazz.getDeclaredFields()) {
			if (field.isAnnotationPresent(AndroidView.class) && View.class.isAssignableFrom(field.getType())) {
				int viewId = field.getAnnotation(AndroidView.class).id();
				try {
					View fieldBean = view.findViewById(viewId);
					// A missing view leaves the field at its current value rather than setting it
					// to null.
					if (fieldBean != null) {
						field.setAccessible(true);
						field.set(autowired, fieldBean);
					}
				} catch (Exception e) {
					throw new AndroidAutowireException("Cound not Autowire AndroidView: " + field.getName() + ". "
							+ e.getMessage());
				}
			}
		}
	}
}
