/*
 * Turns objects into JSON, maps and field-name lists by reading their declared instance fields
 * through reflection, and builds objects back from JSON with Gson or from maps with BeanUtils. The
 * JSON and map converters work in two levels. convertJsonsByBean and convertMapsByBean walk one
 * object and hand each nested bean, or each non-simple item of a Set or List field, to
 * convertJsonByBean or convertMapFieldByBean, which do not recurse further. isGenericType decides
 * which values count as simple and are copied as they are. Most failures are logged, and whatever
 * was built so far is returned.
 */
package com.welteren.module.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.lingdian.common.tools.util.Tools;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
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

/**
 * 类名:FieldUtils
 * 描述:类字段的成员转换
 */
public class FieldUtils {
    /**
     * Log tag shared by the error messages in this class.
     */
    private static final String TAG = "FieldUtils";

    /**
     * 方法名:convertJsonsByList
     * 参数：Object（List）
     * 描述: 列表中每个元素为一个复杂对象(实体对象、list对象、set对象)
     * 返回: JSONArray
     */
    public static JSONArray convertJsonsByList(Object list) {
        // Anything that is not a List, such as a Set or an array, gives an empty array. Each list
        // element, simple or not, goes through convertJsonsByBean, and the results keep the list
        // order.
        JSONArray arryJson = new JSONArray();
        if (list instanceof List<?>) {
            List<?> listOrg = (List<?>) list;
            if (Tools.isEmpty(list) || listOrg.isEmpty()) return arryJson;
            for (Object object : listOrg) {
                arryJson.put(convertJsonsByBean(object));
            }
        }
        return arryJson;
    }

    /**
     * 方法名:convertJsonsByBean
     * 参数：Object
     * 描述: 内部一个复杂对象(实体对象、list对象、set对象)
     * 返回: JSONObject
     */
    public static JSONObject convertJsonsByBean(Object object) {
        // An object that Tools.isEmpty reports empty yields {}. Key order follows
        // getDeclaredFields, which has no fixed order.
        JSONObject json = new JSONObject();
        if (Tools.isEmpty(object)) return json;
        String varName = "";
        Object varValue = "";
        boolean accessFlag = false;
        try {
            // Only instance fields declared on the runtime class are read, so inherited fields and
            // static constants are not included.
            Field[] fields = object.getClass().getDeclaredFields();
            for (Field field : fields) {
                varName = field.getName();
                // equalsIgnoreCase also skips an instance field spelled with other letter case,
                // such as serialVersionUid.
                if ("serialVersionUID".equalsIgnoreCase(varName) || Modifier.isStatic(field.getModifiers())) continue;
                // The previous accessible flag is saved and put back after the read, so private
                // fields can be read without leaving them opened.
                accessFlag = field.isAccessible();
                field.setAccessible(true);
                varValue = field.get(object);
                field.setAccessible(accessFlag);
                if (Tools.isEmpty(varValue)) {
                    // Empty values are written as the empty string rather than left out, so every
                    // read field appears as a key. accumulate on a fresh key acts like put,
                    // because field names within one class are unique.
                    json.accumulate(field.getName(), "");
                    continue;
                }
                if (isGenericType(varValue)) {//判断是否常用域
                    json.accumulate(field.getName(), varValue);
                    continue;
                }
                // A simple item in a Set or List is stored as it is, and any other item is reduced
                // by convertJsonByBean to its simple fields. Example: a List holding "a" and a
                // bean with name="x" and a list field children gives ["a",{"name":"x"}], because
                // children is not simple and is dropped.
                if (varValue instanceof Set<?>) {
                    JSONArray arry = new JSONArray();
                    Set<?> items = (Set<?>) varValue;
                    for (Object item : items) {
                        if (isGenericType(item)) {
                            arry.put(item);
                        } else {
                            arry.put(convertJsonByBean(item));
                        }
                    }
                    json.put(field.getName(), arry);
                } else if (varValue instanceof List<?>) {
                    JSONArray arry = new JSONArray();
                    List<?> items = (List<?>) varValue;
                    for (Object item : items) {
                        if (isGenericType(item)) {
                            arry.put(item);
                        } else {
                            arry.put(convertJsonByBean(item));
                        }
                    }
                    json.put(field.getName(), arry);
                } else {
                    // A nested bean is also passed to convertJsonByBean, so only its empty and
                    // simple fields survive.
                    json.accumulate(field.getName(), convertJsonByBean(varValue));
                }
            }
        } catch (Exception e) {
            // Any reflection or JSON error stops the loop, and the fields added before it are
            // still returned.
            Log.e(TAG, "object field convert searchBean[] failure");
        }
        return json;
    }

    /**
     * 方法名:convertJsonByBean
     * 参数：Object
     * 描述: 只转换常用域字段，空值字段转为空字符串
     * 返回: JSONObject
     */
    public static JSONObject convertJsonByBean(Object object) {
        // Same walk as convertJsonsByBean, but fields that are neither empty nor simple are
        // silently omitted. This is what keeps the nesting to one level.
        JSONObject json = new JSONObject();
        if (Tools.isEmpty(object)) return json;
        String varName = "";
        Object varValue = "";
        boolean accessFlag = false;
        try {
            Field[] fields = object.getClass().getDeclaredFields();
            for (Field field : fields) {
                varName = field.getName();
                if ("serialVersionUID".equalsIgnoreCase(varName) || Modifier.isStatic(field.getModifiers())) continue;
                accessFlag = field.isAccessible();
                field.setAccessible(true);
                varValue = field.get(object);
                field.setAccessible(accessFlag);
                if (Tools.isEmpty(varValue)) {
                    json.accumulate(field.getName(), "");
                    continue;
                }
                if (isGenericType(varValue)) {//判断是否常用域
                    json.accumulate(field.getName(), varValue);
                    continue;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "object field convert searchBean[] failure");
        }
        return json;
    }


    /**
     * 方法名:convertMapsByBean
     * 参数：Object
     * 描述: 内部一个复杂对象(实体对象、list对象、set对象)，跳过空值及-1
     * 返回: Map<String, Object>
     */
    public static Map<String, Object> convertMapsByBean(Object object) {
        // TreeMap keeps the keys sorted by field name, so the output order is stable, unlike the
        // HashMap used by convertMapFieldByBean.
        Map<String, Object> map = new TreeMap<String, Object>();
        if (Tools.isEmpty(object)) return map;
        String varName = "";
        Object varValue = "";
        boolean accessFlag = false;
        try {
            Field[] fields = object.getClass().getDeclaredFields();
            for (Field field : fields) {
                varName = field.getName();
                if ("serialVersionUID".equalsIgnoreCase(varName) || Modifier.isStatic(field.getModifiers())) continue;
                accessFlag = field.isAccessible();
                field.setAccessible(true);
                varValue = field.get(object);
                // Empty values are left out of the map entirely, whereas the JSON converters write
                // them as the empty string.
                if (Tools.isEmpty(varValue)) {
                    field.setAccessible(accessFlag);
                    continue;
                }
                if (isGenericType(varValue)) {//判断是否常用域
                    // equals(-1) compares against an Integer. An int field holding -1 is therefore
                    // dropped, while a long field holding -1L is kept, because
                    // Long.equals(Integer) is false.
                    if (varValue.equals(-1)) continue;
                    map.put(field.getName(), varValue);
                    field.setAccessible(accessFlag);
                    continue;
                }
                // Collections are rebuilt with simple items copied and other items turned into
                // maps by convertMapFieldByBean. A Set becomes a HashSet, and a List becomes an
                // ArrayList that keeps the item order.
                if (varValue instanceof Set<?>) {
                    Set<Object> items = new HashSet<Object>();
                    for (Object item : (Set<?>) varValue) {
                        if (isGenericType(item)) {
                            items.add(item);
                        } else {
                            items.add(convertMapFieldByBean(item));
                        }
                    }
                    map.put(field.getName(), items);
                } else if (varValue instanceof List<?>) {
                    List<Object> items = new ArrayList<Object>();
                    for (Object item : (List<?>) varValue) {
                        if (isGenericType(item)) {
                            items.add(item);
                        } else {
                            items.add(convertMapFieldByBean(item));
                        }
                    }
                    map.put(field.getName(), items);
                } else {
                    // A nested bean becomes a one-level map of its non-empty fields. Beans or
                    // collections inside it stay as the original references.
                    map.put(field.getName(), convertMapFieldByBean(varValue));
                }
                field.setAccessible(accessFlag);
            }
        } catch (Exception e) {
            // Stops at the first failure and returns the entries gathered so far.
            Log.e(TAG, "object field convert map failure, " + e.getMessage());
        }
        return map;
    }

    /**
     * 方法名:convertMapFieldByBean
     * 参数：Object Object对象
     * 描述: 类字段转换，跳过空值及-1
     * 返回: Map<String, Object>
     */
    public static Map<String, Object> convertMapFieldByBean(Object object) {
        // Keeps every non-empty field value as it is, simple or not, so nested beans and
        // collections in the result are the original objects and are not converted. HashMap gives
        // the keys no order.
        Map<String, Object> searchBean = new HashMap<String, Object>();
        if (Tools.isEmpty(object)) return searchBean;
        String varName = "";
        Object varValue = "";
        boolean accessFlag = false;
        try {
            Field[] fields = object.getClass().getDeclaredFields();
            for (Field field : fields) {
                varName = field.getName();
                if ("serialVersionUID".equalsIgnoreCase(varName) || Modifier.isStatic(field.getModifiers())) continue;
                accessFlag = field.isAccessible();
                field.setAccessible(true);
                varValue = field.get(object);
                if (Tools.isEmpty(varValue)) {
                    field.setAccessible(accessFlag);
                    continue;
                }
                // Only an Integer -1 is skipped. Here the check applies to every value, not just
                // simple ones.
                if (varValue.equals(-1)) continue;
                searchBean.put(field.getName(), varValue);
                field.setAccessible(accessFlag);
            }
        } catch (Exception e) {
            // The whole loop shares one try, so the first unreadable field ends it and the entries
            // gathered so far are returned.
            Log.e(TAG, "object field convert searchBean[] failure");
        }
        return searchBean;
    }

    /**
     * 方法名:convertMapFieldsByBean
     * 参数：Object Object对象
     * 描述: 类字段转换（字段名为key，字段值为value）
     * 返回: Map<String, Object>
     */
    public static Map<String, Object> convertMapFieldsByBean(Object bean) {
        Map<String, Object> beanMap = new HashMap<String, Object>();
        if (Tools.isEmpty(bean)) return beanMap;
        // Null values are kept, so the map holds every instance field except serialVersionUID.
        Field[] fields = bean.getClass().getDeclaredFields();
        String varName = "";
        Object varValue = null;
        boolean accessFlag = false;
        for (Field field : fields) {
            varName = field.getName();
            if ("serialVersionUID".equalsIgnoreCase(varName) || Modifier.isStatic(field.getModifiers())) continue;
            // Each field has its own try, so a field that cannot be read is logged and skipped
            // while the rest are still copied.
            try {
                accessFlag = field.isAccessible();
                field.setAccessible(true);
                varValue = field.get(bean);
                field.setAccessible(accessFlag);
                beanMap.put(varName, varValue);
            } catch (Exception e) {
                Log.e(TAG, "object field convert Map(key/value) failure");
            }
        }
        return beanMap;
    }

    /**
     * 方法名:convertObjectByJson
     * 参数：class、json格式对象
     * 描述: 打印各字段类型并创建该类的新实例（json数据未使用）
     * 返回: Object
     */
    public static Object convertObjectByJson(Class clazz, String jsonData) {
        Object object = null;
        try {
            // Static fields are printed too, since no filtering is done here.
            Field[] fields = clazz.getDeclaredFields();
            for (Field field : fields) {
                boolean accessFlag = field.isAccessible();
                field.setAccessible(true);
                Type type = field.getGenericType();
                System.out.println(type.toString());
                field.setAccessible(accessFlag);
            }
            // Needs an accessible no-argument constructor. On any failure the result stays null.
            object = Class.forName(clazz.getName()).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 方法名:convertBeanByJson
     * 参数：clazz:类体，jsonData：json数据
     * 描述: json转换为对象
     * 返回: Object
     */
    public static Object convertBeanByJson(Class clazz, String jsonData) {
        Object bean = null;
        try {
            // Returns null, not an empty bean, when the class or the JSON is empty or when Gson
            // cannot parse the text.
            if (Tools.isEmpty(clazz)) return bean;
            if (Tools.isEmpty(jsonData)) return bean;
            Gson gson = new Gson();
            // Gson fills fields by name and ignores JSON keys that have no matching field.
            bean = gson.fromJson(jsonData, clazz);
        } catch (Exception e) {
            Log.e(TAG, "methd:convertMapBean  json convert Bean object failure");
        }
        return bean;
    }

    /**
     * 方法名:convertBeanByJsonArr
     * 参数：clazz:类体，jsonArrData：json数组数据
     * 描述: json数组转换为对象列表
     * 返回: List
     */
    public static List<?> convertBeanByJsonArr(Class clazz, String jsonArrData) {
        // The returned list is never null. Empty or invalid input gives an empty list.
        List<Object> beans = new ArrayList<Object>();
        try {
            if (Tools.isEmpty(jsonArrData)) return beans;
            JSONArray jsons = new JSONArray(jsonArrData);
            for (int i = 0; i < jsons.length(); i++) {
                // getJSONObject throws for an element that is not an object, which ends the loop,
                // and beans already converted stay in the list. Example: [{...},5,{...}] gives a
                // list of one bean. Each element is turned back into text so Gson can parse it
                // against clazz.
                JSONObject jsonData = jsons.getJSONObject(i);
                Gson gson = new Gson();
                Object object = gson.fromJson(jsonData.toString(), clazz);
                beans.add(object);
            }
        } catch (Exception e) {
            Log.e(TAG, "methd:convertMapBean  json convert Bean object failure");
        }
        return beans;
    }

    /**
     * 方法名:convertBeanByMap
     * 参数：clazz:类体，map：数据域
     * 描述: 类字段转换
     * 返回: Object
     */
    public static Object convertBeanByMap(Class clazz, Map<String, Object> map) {
        // For an empty map a new, unfilled instance is returned. A failure part-way returns the
        // partly filled bean.
        Object bean = new Object();
        try {
            // If newInstance fails, for example because there is no accessible no-argument
            // constructor, the plain Object created above is returned instead of an instance of
            // clazz.
            bean = clazz.newInstance();
            if (Tools.isEmpty(map)) return bean;
            Set<Map.Entry<String, Object>> entrySet = map.entrySet();
            for (Map.Entry<String, Object> entry : entrySet) {
                // BeanUtils.setProperty goes through the bean's setter and converts the value to
                // the property type, for example the string "5" to an int.
                BeanUtils.setProperty(bean, entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            Log.e(TAG, "methd:convertMapBean  map convert Bean object failure");
        }
        return bean;
    }

    /**
     * 参数：对象
     * 描述: 获取对象的字段名
     * 返回: 字段名列表
     */
    public static List<String> convertBeanKey(Object bean) {
        List<String> beanList = new ArrayList<String>();
        try {
            if (Tools.isEmpty(bean)) return beanList;
            // Lists the same fields the map and JSON converters read, in getDeclaredFields order.
            Field[] fields = bean.getClass().getDeclaredFields();
            String varName = "";
            for (Field field : fields) {
                varName = field.getName();
                if ("serialVersionUID".equalsIgnoreCase(varName) || Modifier.isStatic(field.getModifiers())) continue;
                beanList.add(varName);
            }
        } catch (Exception e) {
            Log.e(TAG, "object field convert Map(key/value) failure");
        }
        return beanList;
    }

    //判别域：常用域进行数据处理
    private static Boolean isGenericType(Object object) {
        // Only these types count as simple.
        if (object instanceof Integer) {
            return true;
        } else if (object instanceof Long || object instanceof Short || object instanceof Character) {
            return true;
        } else if (object instanceof String) {
            return true;
        } else if (object instanceof Double) {
            return true;
        } else if (object instanceof Float) {
            return true;
        } else if (object instanceof Byte) {
            return true;
        } else if (object instanceof Boolean) {
            return true;
        } else if (object instanceof Date) {
            // A Date counts as simple, so the Date object itself is placed in maps and passed to
            // JSON.
            return true;
        } else {
            // Anything else counts as complex, including null, BigDecimal, enums and arrays.
            return false;
        }
    }
}
