/*
 * Caches objects and lists as JSON strings in preferences, one value per key, through
 * PreferencesWrapper. Writes serialize with Common.writeValueAsString, and reads parse back with
 * JsonParser. The list save and remove methods read the stored list, change it, and write it back
 * in full.
 */
package com.huawei.bocar_driver.util;

import com.huawei.bocar_driver.PreferencesWrapper;
import com.huawei.bocar_driver.entity.ParentBean;
import com.huawei.bocar_driver.parser.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class CacheDataUtil<T>
{
    /**
     * 获取
     */
    public T get(String key, Class<T> userClass)
    {
        // A key that was never stored yields null here instead of a parse.
        String jsonString = PreferencesWrapper.getInstance().getPreferenceStringValue(key);
        if (jsonString != null)
        {
            JsonParser<T> jsonParser = new JsonParser<T>();
            return jsonParser.parser(jsonString, userClass);
        }
        else
        {
            return null;
        }
    }

    /**
     * 获取
     */
    public List<T> getList(String key, Class<T[]> a)
    {
        // Needs the array type so the stored JSON array can be parsed. A missing key gives a new
        // empty list, which lets the save and remove methods add to it directly.
        String jsonString = PreferencesWrapper.getInstance().getPreferenceStringValue(key);
        if (jsonString != null)
        {
            JsonParser<T> jsonParser = new JsonParser<T>();
            return jsonParser.parserListWithoutResult(jsonString, a);
        }
        else
        {
            return new ArrayList<T>();
        }
    }

    /**
     * 添加
     */
    public void save(String key, T t)
    {
        String jsonObject = Common.writeValueAsString(t);
        PreferencesWrapper.getInstance().setPreferenceStringValue(key, jsonObject);
    }

    /**
     * 添加
     */
    public void save(String key, Class<T[]> a, T t)
    {
        // Inserts the new item at index 0, so the list stays newest-first. Duplicates are not
        // checked.
        List<T> list = getList(key, a);
        list.add(0, t);
        String jsonObject = Common.writeValueAsString(list);
        PreferencesWrapper.getInstance().setPreferenceStringValue(key, jsonObject);
    }

    /**
     * 添加
     */
    public void save(String key, List<T> list)
    {
        String jsonObject = Common.writeValueAsString(list);
        PreferencesWrapper.getInstance().setPreferenceStringValue(key, jsonObject);
    }

    /**
     * 删除
     */
    public void remove(String key, Class<T[]> a, String removeId)
    {
        // Needs every element to be a ParentBean. Its id is compared in string form, so id 42
        // matches removeId "42".
        List<T> list = getList(key, a);
        T removeEntity = null;
        for (T entity : list)
        {
            if ((((ParentBean) entity).getId() + "").equals(removeId))
            {
                removeEntity = entity;
                // Only the first match is removed. The list is rewritten even when nothing
                // matched.
                break;
            }
        }
        if (removeEntity != null)
        {
            list.remove(removeEntity);
        }
        String jsonObject = Common.writeValueAsString(list);
        PreferencesWrapper.getInstance().setPreferenceStringValue(key, jsonObject);
    }
}
