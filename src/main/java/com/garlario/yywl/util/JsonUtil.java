/*
 * Converts between JSON text, Java objects and lists using fastjson. The object-to-class overloads
 * serialize and parse again, so a value can be turned into another class whose JSON property names
 * match. Null input gives null for single values and a new empty list for the list conversions.
 */
package com.garlario.yywl.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * json转换工具类
 */
public class JsonUtil {
    /**
     * json字符串转化为单个对象
     */
    public static <T> T toBean(String jsonString, Class<T> objClass) {
        // A null or empty string yields null.
        if (StringUtil.isNull(jsonString)) {
            return null;
        }
        // The text must be a JSON object, because parsing it into a JSONObject first rejects an
        // array or a bare value before binding to the target class.
        JSONObject jsonObject = JSONObject.parseObject(jsonString);
        return JSON.parseObject(jsonObject.toJSONString(), objClass);
    }

    /**
     * JavaBean转化为单个对象
     */
    public static <T> T toBean(Object obj, Class<T> objClass) {
        if (obj == null) {
            return null;
        }
        // The source object must serialize to a JSON object, such as a bean or a map, not a list
        // or a primitive.
        JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(obj));
        return JSON.parseObject(jsonObject.toJSONString(), objClass);
    }

    /**
     * JavaBean转化为json
     */
    public static <T> String toString(T bean) {
        if (bean == null) {
            return null;
        }
        return JSON.toJSONString(bean);
    }

    /**
     * 多个JavaBean转化为json
     */
    public static <T> String toString(List<T> beans) {
        if (beans == null) {
            return null;
        }
        return JSON.toJSONString(beans);
    }

    /**
     * 将json列表转化为对象列表
     */
    public static <T> List<T> toList(String jsonString, Class<T> objectClass) {
        // 判断是否为空字符串
        boolean isEmpty = StringUtil.isNull(jsonString);
        // Each empty result is a fresh mutable list, so callers may add to it.
        return isEmpty ? new ArrayList<T>() : JSON.parseArray(jsonString, objectClass);
    }

    /**
     * 将多个JavaBean转化为对应列表
     */
    public static <T> List<T> toList(Object beans, Class<T> objectClass) {
        List<T> list;
        if (beans == null) {
            list = new ArrayList<T>();
        } else {
            String json = JSON.toJSONString(beans);
            // The value must serialize to a JSON array, for example a List or an array, or
            // parseArray fails.
            list = JSON.parseArray(json, objectClass);
        }
        return list;
    }
}
