package com.norbenia.projectframe.util;

import com.norbenia.projectframe.app.Conif;
import com.norbenia.projectframe.base.bean.LibEntity;
import com.norbenia.projectframe.interf.DataBean;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 类描述：读取网络返回的结果 {"status":"1","message":"","params":{...}}
 * A key is looked up in the given map first, then in its params map.
 */
public class ResultUtils {

	public static final String STATUS = Conif.NET_STATUS;
	public static final String MESSAGE = Conif.NET_MESSAGE;

	/**
	 * True on success; otherwise the message is shown as a toast.
	 */
	public static boolean disposeResult(Map<String, Object> map) {
		if (disposeResultNotShowError(map)) {
			return true;
		}
		String message = String.valueOf(map.get(MESSAGE));
		if (!StringUtils.isEmpty(message)) {
			TostUtils.showOneToast(message);
		}
		return false;
	}

	/**
	 * True on success, without a toast.
	 */
	public static boolean disposeResultNotShowError(Map<String, Object> map) {
		return Conif.NET_STATUS_SUCCESS.equals(map.get(STATUS));
	}

	public static Object getObject(Map<?, ?> map, String key) {
		Object value = map.get(key);
		if (value == null && map.get(Conif.NET_PARAMS) instanceof Map) {
			value = ((Map<?, ?>) map.get(Conif.NET_PARAMS)).get(key);
		}
		return value;
	}

	/**
	 * Null when absent.
	 */
	public static String getStringFromResult(Map<String, Object> map, String key) {
		Object value = getObject(map, key);
		return value == null ? null : value.toString();
	}

	/**
	 * The object under key as a bean, or null when there is none. With key NET_PARAMS the params
	 * map itself is read.
	 */
	public static <T> T getBeanFromResult(Map<String, Object> map, String key, Class<T> clazz) {
		Object value = getObject(map, key);
		return value instanceof Map ? toBean((Map<?, ?>) value, clazz) : null;
	}

	/**
	 * The list under key as beans; empty, never null, when the map or the key is missing.
	 */
	public static <T> ArrayList<T> getListFromResult(Map<?, ?> map, String key, Class<T> clazz) {
		ArrayList<T> list = new ArrayList<T>();
		Object value = map == null ? null : getObject(map, key);
		if (value instanceof List) {
			for (Object item : (List<?>) value) {
				if (item instanceof Map) {
					list.add(toBean((Map<?, ?>) item, clazz));
				}
			}
		}
		return list;
	}

	/**
	 * Calls each setter annotated @DataBean("key") with map.get(key): text as String, a map as a
	 * LibEntity bean. Absent keys are skipped, so the bean's defaults stay.
	 */
	private static <T> T toBean(Map<?, ?> map, Class<T> clazz) {
		try {
			T bean = clazz.newInstance();
			for (Method method : clazz.getMethods()) {
				DataBean dataBean = method.getAnnotation(DataBean.class);
				if (dataBean == null || method.getParameterTypes().length != 1
						|| !map.containsKey(dataBean.value())) {
					continue;
				}
				Object value = map.get(dataBean.value());
				Class<?> type = method.getParameterTypes()[0];
				if (LibEntity.class.isAssignableFrom(type)) {
					if (value instanceof Map) {
						method.invoke(bean, toBean((Map<?, ?>) value, type));
					}
				} else if (type == String.class) {
					method.invoke(bean, value == null ? null : value.toString());
				} else if (type.isInstance(value)) {
					method.invoke(bean, value);
				}
			}
			return bean;
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("cannot fill " + clazz.getName(), e);
		}
	}
}
