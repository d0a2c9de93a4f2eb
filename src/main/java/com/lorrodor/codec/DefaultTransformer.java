/*
 * Turns DataRow objects into instances of a bean class by matching lowercased column names to the
 * class's public fields marked with Column. The constructor works out, once per class, how each
 * marked field is written, either directly or through a one-argument method, and keeps these
 * bindings in a small cache shared by all instances. transform then creates one bean per row and
 * applies each binding. An instance also keeps running totals for compressed int and long columns,
 * so the rows of one table must pass through the same instance in order.
 */
package com.lorrodor.codec;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 默认封装Bean策略实现
 */
public class DefaultTransformer<T> implements Transformer<T> {
	static class ColumnBinding {
		Method writeMethod;
		Field  directField;//变量
		String columnName;
	}
	
	private final Class<? extends T> clazz;
	
	private static final int initialCapacity = 20;
	
	/*
	 * 做为缓存最多保存20个Class, 超出时按插入顺序移除最早的元素
	 */
	private static Map<Class,List<ColumnBinding>> classCache =
	new LinkedHashMap<Class,List<ColumnBinding>>(initialCapacity){
		@Override
		protected boolean removeEldestEntry(Map.Entry<Class,List<ColumnBinding>> eldest) {
			return  size()>initialCapacity;
		}
	};
	/**
	 * The same list object is shared through the cache by every transformer of this class.
	 */
	List<ColumnBinding> transBeanList = null;
	
	public DefaultTransformer(Class<? extends T> clazz) {
		this.clazz = clazz;
		List<ColumnBinding> list = classCache.get(clazz);
		if (list == null){
			list = new ArrayList<ColumnBinding>();
			// Only public fields are listed, so a non-public field marked with Column is never
			// bound.
			for(Field f : clazz.getFields()) {// 包括父类
				if (f.isAnnotationPresent(Column.class)) {//是column
					try{
						Column cn = f.getAnnotation(Column.class);
						String operation = cn.method();
						ColumnBinding cb = new ColumnBinding();
						String columnName = cn.name();
						// "self" binds to the field's own name; for example, a field orderId with
						// name "self" binds to column orderid.
						if(columnName.equals("self")){
							columnName = f.getName();
						}
						cb.columnName = columnName.toLowerCase();
						if (operation.equals("assign")){
							cb.directField = f;
						}
						else{
							String methodName = operation;
							// "set" and "add" build the name from the capitalized field name, so a
							// field price gives setPrice; any other value is taken as the method
							// name itself, and the method must take exactly the field's type.
							if (operation.equals("set")){
								methodName = "set"+f.getName().substring(0, 1).toUpperCase()+f.getName().substring(1);
							}else if(operation.equals("add")){
								methodName = "add"+f.getName().substring(0, 1).toUpperCase()+f.getName().substring(1);
							}
							cb.writeMethod = clazz.getMethod(methodName, f.getType());						
						}
						list.add(cb);
					}catch(Exception e){
						throw new IllegalArgumentException("Cannot bind column field " + f.getName() + " of " + clazz.getName(), e);
					}
				}
			}
			classCache.put(clazz, list);
		}
		transBeanList = list;

	}
	
	/**
	 * Running totals per column name for this instance, carried from one transformed row to the
	 * next.
	 */
	Map<String, Object> preDataMap = new HashMap<String, Object>();

	@Override
	public T transform(DataRow row) {
		T ret = null;
		try {
			ret = clazz.newInstance();
			for (final ColumnBinding cb : transBeanList) {
				try{
					// Both lookups use the lowercased binding name, so a row whose keys keep
					// upper-case letters yields no column and the binding is skipped.
					Object value = row.getValue(cb.columnName);
					DataField field = row.getColumnByName(cb.columnName);
					if (field == null)
						continue;
					// 压缩整型按差值存储, 与上一行的值累加
					if (field.getType() == 50) {
						// For stored values 100, 3 and -1 in successive rows, the bean receives
						// 100, 103 and 102.
						Object preValue = preDataMap.get(cb.columnName);
						Integer newValue = preValue == null ? 0 : (Integer) preValue;
						newValue += (Integer) value;
						preDataMap.put(cb.columnName, newValue);
						value = newValue;
					}else if(field.getType() == 49){
						Object preValue = preDataMap.get(cb.columnName);
						Long newValue = preValue == null ? 0 : (Long) preValue;
						newValue += (Long) value;
						preDataMap.put(cb.columnName, newValue);
						value = newValue;
					}
					if (value == null){
						continue;
					}

					if (cb.writeMethod != null){
						// 缓存的写入方法
						cb.writeMethod.invoke(ret,value);
					}
					else if (cb.directField != null) {
						// 直接字段
						cb.directField.set(ret, value);
					}
				}
				catch(Exception e){
					// A failure on one column is printed, and the remaining bindings are still
					// applied.
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			// Only creating the bean reaches here, since per-column errors are caught inside; the
			// class needs an accessible no-argument constructor.
			throw new IllegalStateException("Cannot instantiate " + clazz.getName(), e);
		}
		return ret;
	}

	

}
