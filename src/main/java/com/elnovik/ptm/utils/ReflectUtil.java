package com.elnovik.ptm.utils;

import java.lang.reflect.Method;

public class ReflectUtil {
	private ReflectUtil(){}
	
	/**
	 * 调用某个类中的静态方法
	 */
	public static void callStaticMethod(String className, String methodName,
			Object... args) {
		// Any failure, such as a missing class or method, is only logged. The method is the public
		// one of that name taking as many parameters as args holds.
		try {
			Class<?> clazz = Class.forName(className);
			for (Method method : clazz.getMethods()) {
				if (method.getName().equals(methodName) && method.getParameterTypes().length == args.length) {
					method.invoke(null, args);
					return;
				}
			}
			throw new NoSuchMethodException(className + "." + methodName);
		} catch (Exception e) {
			LogUtil.e(e.toString());
		}
	}
}
