/*
 * Declares two-way conversion between an entity of type E and Android ContentValues.
 */
package com.huawei.bocar_driver.db;

import android.content.ContentValues;

public interface IBeanContentValuesMapper<E> {
    /**
     * 将实体转换为ContentValues
     */
    ContentValues bean2values();
    
    /**
     * 将ContentValues转换为实体
     */
    E values2bean(ContentValues values);
}
