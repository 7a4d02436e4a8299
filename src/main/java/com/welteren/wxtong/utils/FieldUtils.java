/*
 * Converts objects into JSONObject or Map form by reflection, and turns JSON text or maps back
 * into beans through Gson or BeanUtils. The reflective converters read only fields declared on the
 * object's own class, so inherited fields are skipped. They skip serialVersionUID, make each field
 * accessible to read it, and ask isGenericType whether a value is stored as is or converted.
 * Nested values go through the flat helpers convertJsonByBean and convertMapFieldByBean, which do
 * not recurse further. Most methods catch and log exceptions and return what they built so far
 * instead of throwing.
 */
package com.welteren.wxtong.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.lingdian.common.tools.util.Tools;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.beanutils.BeanUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class FieldUtils {

	private static final String TAG = "FieldUtils";

	/**
	 * One JSON key per declared field: scalars are stored as is, and a Set or List becomes a
	 * JSONArray whose non-scalar elements are flattened by convertJsonByBean. Any other object
	 * becomes a flat nested JSONObject, and values Tools.isEmpty reports as empty become "".
	 * Example: name "a" and tags ["x", bean] give {"name":"a","tags":["x",{bean's scalar
	 * fields}]}.
	 */
	public static JSONObject convertJsonsByBean(Object o) {
		JSONObject jsons = new JSONObject();
		if (!Tools.isEmpty(o)) {
			try {
				Field[] fields = o.getClass().getDeclaredFields();
				for (Field field : fields) {
					String varName = field.getName();
					if ("serialVersionUID".equalsIgnoreCase(varName)) {
						continue;
					}
					boolean accessFlag = field.isAccessible();
					field.setAccessible(true);
					Object obj = field.get(o);
					field.setAccessible(accessFlag);
					if (!Tools.isEmpty(obj)) {
						if (isGenericType(obj)) {
							// accumulate acts as put here because a class cannot declare two
							// fields with the same name, so no key is written twice.
							jsons.accumulate(field.getName(), obj);
						} else {
							if (obj instanceof Set) {
								Set<Object> os = (Set<Object>) obj;
								JSONArray jsa = new JSONArray();
								for (Object tmp : os) {
									if (isGenericType(tmp)) {
										jsa.put(tmp);
									} else {
										jsa.put(convertJsonByBean(tmp));
									}
								}
								// Array order follows the Set's iteration order, which a HashSet
								// does not define.
								jsons.put(field.getName(), jsa);
							} else if (obj instanceof List) {
								List<Object> os = (List<Object>) obj;
								JSONArray jsa = new JSONArray();
								for (Object tmp : os) {
									if (isGenericType(tmp)) {
										jsa.put(tmp);
									} else {
										jsa.put(convertJsonByBean(tmp));
									}
								}
								jsons.put(field.getName(), jsa);
							} else {
								JSONObject tmp = convertJsonByBean(obj);
								jsons.accumulate(field.getName(), tmp);
							}
						}
					} else {
						jsons.accumulate(field.getName(), "");
					}
				}
			} catch (Exception e) {
				// One failure ends the loop, so fields after it are absent from the returned
				// object and nothing is thrown.
				Log.e(TAG, "object field convert searchBean[] failure");
			}
		}
		return jsons;
	}
	/**
	 * Flat variant used for nested values: it keeps scalars and writes "" for empty fields, but
	 * leaves out a non-empty List, Set or nested bean, which caps nesting in convertJsonsByBean at
	 * one level.
	 */
	public static JSONObject convertJsonByBean(Object o) {
		JSONObject jsons = new JSONObject();
		if (!Tools.isEmpty(o)) {
			try {
				Field[] fields = o.getClass().getDeclaredFields();
				for (Field field : fields) {
					String varName = field.getName();
					if ("serialVersionUID".equalsIgnoreCase(varName)) {
						continue;
					}
					boolean accessFlag = field.isAccessible();
					field.setAccessible(true);
					Object obj = field.get(o);
					field.setAccessible(accessFlag);
					if (!Tools.isEmpty(obj)) {
						if (isGenericType(obj)) {
							jsons.accumulate(field.getName(), obj);
						}
					} else {
						jsons.accumulate(field.getName(), "");
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "object field convert searchBean[] failure");
			}
		}
		return jsons;
	}

	/**
	 * Map form of convertJsonsByBean with three differences. The TreeMap sorts keys, so fields
	 * zeta and alpha come out as alpha then zeta. Empty values are left out instead of written as
	 * "", and scalar fields equal to -1 are dropped.
	 */
	public static Map<String, Object> convertMapsByBean(Object o) {
		Map<String, Object> maps = new TreeMap<String, Object>();
		if (!Tools.isEmpty(o)) {
			try {
				Field[] fields = o.getClass().getDeclaredFields();
				for (Field field : fields) {
					String varName = field.getName();
					if ("serialVersionUID".equalsIgnoreCase(varName)) {
						continue;
					}
					boolean accessFlag = field.isAccessible();
					field.setAccessible(true);
					Object obj = field.get(o);
					if (!Tools.isEmpty(obj)) {
						if (isGenericType(obj)) {
							// 值为-1的字段不输出
							if (obj.equals(-1))
								continue;
							// Only an Integer -1 is skipped: equals(-1) compares with a boxed
							// Integer, so a Long -1L, Short -1 or the String "-1" is still stored.
							maps.put(field.getName(), obj);
						} else {
							if (obj instanceof Set) {
								Set<Object> os = (Set<Object>) obj;
								// Nested beans become maps before insertion, so two elements with
								// equal field values compare equal and the HashSet keeps only one
								// of them.
								Set<Object> ts = new HashSet<Object>();
								for (Object tmp : os) {
									if (isGenericType(tmp)) {
										ts.add(tmp);
									} else {
										ts.add(convertMapFieldByBean(tmp));
									}
								}
								maps.put(field.getName(), ts);
							} else if (obj instanceof List) {
								List<Object> os = (List<Object>) obj;
								List<Object> tmps = new ArrayList<Object>();
								for (Object tmp : os) {
									if (isGenericType(tmp)) {
										tmps.add(tmp);
									} else {
										tmps.add(convertMapFieldByBean(tmp));
									}
								}
								maps.put(field.getName(), tmps);
							} else {
								Map<String, Object> nMap = convertMapFieldByBean(obj);
								maps.put(field.getName(), nMap);
							}
						}
					}
					field.setAccessible(accessFlag);
				}
			} catch (Exception e) {
				Log.e(TAG, "object field convert map failure, " + e.getMessage());
			}
		}
		return maps;
	}

	/**
	 * Flat helper: every non-empty field except Integer -1 is stored as is, so nested beans and
	 * collections stay as the original objects; a HashMap gives no key order.
	 */
	public static Map<String, Object> convertMapFieldByBean(Object o) {
		Map<String, Object> maps = new HashMap<String, Object>();
		if (!Tools.isEmpty(o)) {
			try {
				Field[] fields = o.getClass().getDeclaredFields();
				for (Field field : fields) {
					String varName = field.getName();
					if ("serialVersionUID".equalsIgnoreCase(varName)) {
						continue;
					}
					boolean accessFlag = field.isAccessible();
					field.setAccessible(true);
					Object obj = field.get(o);
					if (!Tools.isEmpty(obj)) {
						// 值为-1的字段不输出
						if (obj.equals(-1))
							continue;
						maps.put(field.getName(), obj);
					}
					field.setAccessible(accessFlag);
				}
			} catch (Exception e) {
				Log.e(TAG, "object field convert searchBean[] failure");
			}
		}
		return maps;
	}

	/***
	 * 对象中的字段和字段值转换成Map(key/value)
	 * 
	 * @param o
	 *            对象实例
	 * @return map(key,value)
	 */
	public static Map<String, Object> convertMapFieldsByBean(Object o) {
		// Raw dump: unlike the converters above it keeps empty values and -1, and catches per
		// field, so one unreadable field does not stop the rest.
		Map<String, Object> beanMap = new HashMap<String, Object>();
		if (!Tools.isEmpty(o)) {
			Field[] fields = o.getClass().getDeclaredFields();
			for (Field field : fields) {
				String keyName = field.getName();
				boolean accessFlag = true;
				if ("serialVersionUID".equalsIgnoreCase(keyName)) {
					continue;
				}
				try {
					accessFlag = field.isAccessible();
					field.setAccessible(true);
					Object value = field.get(o);
					field.setAccessible(accessFlag);
					beanMap.put(keyName, value);
				} catch (Exception e) {
					Log.e(TAG, "object field convert Map(key/value) failure");
				}
			}
		}
		return beanMap;
	}

	public static Object convertObjectByJson(Class<?> clazz, String json) {
		Object object = null;
		try {
			Field[] fields = clazz.getDeclaredFields();
			for (Field field : fields) {
				boolean accessFlag = field.isAccessible();
				field.setAccessible(true);
				Type type = field.getGenericType();
				System.out.println(type.toString());
				field.setAccessible(accessFlag);
			}
			object = Class.forName(clazz.getCanonicalName()).newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * json数据转换Bean对象,转换格式一对一
	 * 
	 * @param json
	 *            解析的json数据
	 * @return bean对象
	 */
	public static Object convertBeanByJson(Class<?> clazz, String json) {
		// Returns null when clazz or json is empty or when Gson cannot parse json into clazz.
		Object bean = null;
		try {
			if (!Tools.isEmpty(clazz)) {
				if (!Tools.isEmpty(json)) {
					Gson gson = new Gson();
					bean = gson.fromJson(json, clazz);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "methd:convertMapBean  json convert Bean object failure");
		}
		return bean;
	}

	/**
	 * json数据转换Bean对象,转换格式一对多
	 * 
	 * @param json
	 *            解析的json数据
	 * @return bean对象
	 */
	public static List<?> convertBeanByJsonArr(Class<?> clazz, String json) {
		// json must be an array of objects; each element is turned back into text and parsed by
		// Gson into clazz. On failure the list keeps what was built so far: [{...},{...},5] fails
		// at index 2 and returns two beans.
		List<Object> beans = new ArrayList<Object>();
		try {
			if (!Tools.isEmpty(json)) {
				JSONArray jsons = new JSONArray(json);
				for (int i = 0; i < jsons.length(); i++) {
					JSONObject jsonData = jsons.getJSONObject(i);
					Gson gson = new Gson();
					Object object = gson.fromJson(jsonData.toString(), clazz);
					beans.add(object);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "methd:convertMapBean  json convert Bean object failure");
		}
		return beans;
	}

	/**
	 * map转换成bean对象
	 * 
	 * @param map
	 *            bean数据
	 * @return bean对象
	 */
	public static Object convertBeanByMap(Class<?> clazz, Map<String, Object> map) {
		// Starts from a plain Object, so an empty map or a failing newInstance returns something
		// that is not a clazz instance. Otherwise BeanUtils.setProperty copies each entry onto the
		// matching property, and an exception midway leaves the bean only partly filled.
		Object bean = new Object();
		try {
			if (!Tools.isEmpty(map)) {
				bean = clazz.newInstance();
				Set<Map.Entry<String, Object>> entrySet = map.entrySet();
				for (Map.Entry<String, Object> items : entrySet) {
					String key = items.getKey();
					Object value = items.getValue();
					BeanUtils.setProperty(bean, key, value);
				}
			}
		} catch (Exception ex) {
			Log.e(TAG, "methd:convertMapBean  map convert Bean object failure");
		}
		return bean;
	}

	/**
	 * 对象中的字段转换
	 * 
	 * @param o
	 *            对象实例
	 * @return 返会一组bean对象属性字段
	 */
	public static List<String> convertBeanKey(Object o) {
		// Lists declared field names only, without reading values or changing accessibility;
		// inherited fields are not included.
		List<String> beanList = new ArrayList<String>();
		try {
			if (!Tools.isEmpty(o)) {
				Field[] fields = o.getClass().getDeclaredFields();
				for (Field field : fields) {
					String keyName = field.getName();
					if ("serialVersionUID".equalsIgnoreCase(keyName)) {
						continue;
					}
					beanList.add(keyName);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "object field convert Map(key/value) failure");
		}
		return beanList;
	}

	/**
	 * 判断指定对象是否是所列的几种数据类型
	 */
	private static Boolean isGenericType(Object obj) {
		// Scalar test shared by the converters: the listed boxed primitives, String and Date pass.
		// Any other type, such as a Map, an array, an enum or BigDecimal, is sent down the bean
		// branches.
		if (obj instanceof Integer || obj instanceof String || obj instanceof Double || obj instanceof Float || obj instanceof Byte
				|| obj instanceof Long || obj instanceof Short || obj instanceof Character
				|| obj instanceof Boolean || obj instanceof Date) {
			return true;
		}
		return false;

	}

}
