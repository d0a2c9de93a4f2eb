/*
 * Uses reflection to fill each View field marked @AndroidView on an object with the view found
 * under a root view by its annotated id.
 */
package com.welrara.base.autowire;

import android.view.View;

import java.lang.reflect.Field;

public class AndroidAutowire {

    /**
     * Scans the object's own class first and then every superclass up to Object, so annotated
     * fields declared in base classes are filled too.
     */
    public static void autowire(View view, Object forClass) {
        Class<?> clazz = forClass.getClass();
        autowireViewsForClass(view, forClass, clazz);
        while (clazz.getSuperclass() != null) {
            clazz = clazz.getSuperclass();
            autowireViewsForClass(view, forClass, clazz);
        }
    }

    private static void autowireViewsForClass(View view, Object forClass, Class<?> clazz) {
        for (Field field : clazz.getDeclaredFields()) {
            if (field.isAnnotationPresent(AndroidView.class) && View.class.isAssignableFrom(field.getType())) {
                AndroidView myView = field.getAnnotation(AndroidView.class);
                int id = myView.value();

                try {
                    View foundView = view.findViewById(id);
                    // A missing id leaves the field unchanged; any reflection failure becomes an
                    // AndroidAutowireException naming the field.
                    if (foundView != null) {
                        field.setAccessible(true);
                        field.set(forClass, foundView);
                    }
                } catch (Exception e) {
                    throw new AndroidAutowireException("Cound not Autowire AndroidView: " + field.getName() + ". "
                            + e.getMessage());
                }
            }
        }
    }

}
