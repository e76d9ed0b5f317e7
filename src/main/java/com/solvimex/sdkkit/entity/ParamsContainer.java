package com.solvimex.sdkkit.entity;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A container used to pass parameters ~!~ <br>
 * 用来传递各种参数的容器，继承自HashMap<br>
 * 取不存在的key时返回空字符串
 */
public class ParamsContainer extends HashMap<String, Object> implements
		Serializable {

    private static final long serialVersionUID = 1L;

    @Override
	public Object get(Object key) {
		// Missing keys give "" instead of null. A key stored with a null value still gives null.
		if (containsKey(key)) {
			return super.get(key);
		}
		return "";
	}

    /**
     * Also returns "" for a missing key or a null value, otherwise the value's toString().
     */
    public String getString(Object key) {
        if (super.get(key) != null) {
            return super.get(key).toString();
        }
        return "";
    }

    @Override
	public Object put(String key, Object value) {
		
		return super.put(key, value);
	}

    /**
     * These typed setters store the same as put; they only fix the value type.
     */
    public void putString(String key, String value) {
        super.put(key, value);
    }

    public void putInt(String key, int value) {
        super.put(key, value);
    }

}
