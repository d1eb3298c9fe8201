package com.elnovik.ptm.utils;

public class ReflectUtil {
	private ReflectUtil(){}
	
	/**
	 * 调用某个类中的静态方法
	 */
	public static void callStaticMethod(String className, String methodName,
			Object... args) {
		// Any failure, such as a missing class or method, is only logged.
		try {
			Class<?> clazz = Class.forName(className);
			clazz.getMethod(methodName).invoke(null, args);
		} catch (Exception e) {
			LogUtil.e(e.toString());
		}
	}
}
