/*
 * Hands out one shared instance per integer key.
 */
package com.velvevo.sdkkit.application.factory;

import java.util.HashMap;
import java.util.Map;

/**
 * One shared bean per key (CacheKey.Bean), made on first use.
 */
public class BeanFactory {

	private static final Map<Integer, Object> beans = new HashMap<Integer, Object>();

	public static synchronized <T> T get(int key, Class<T> cls) {
		Object bean = beans.get(key);
		// isInstance is false for null, so a missing key or another class's bean is replaced by a
		// new one from the no-argument constructor.
		if (!cls.isInstance(bean)) {
			try {
				bean = cls.newInstance();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			beans.put(key, bean);
		}
		return cls.cast(bean);
	}
}
